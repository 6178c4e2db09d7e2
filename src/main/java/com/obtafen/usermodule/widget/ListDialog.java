/*
 * Shows a list of SelectBean rows in a title-less dialog pinned to the top of the window and
 * pushed down by a pixel margin. initData must run before show: it inflates the layout, wires the
 * adapter and positions the window. Tapping a row reports its position to the OnDialogAction and
 * then dismisses.
 */
package com.obtafen.usermodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtafen.usermodule.R;
import com.obtafen.usermodule.adapter.ListDialogAdapter;
import com.obtafen.usermodule.bean.SelectBean;

import java.util.List;

public class ListDialog extends Dialog {

    private OnDialogAction onDialogAction;
    private RecyclerView recyclerView;
    private Context context;
    ListDialogAdapter listDialogAdapter;

    public interface OnDialogAction{
        void onClick(int position);
    }

    public ListDialog(Context context) {
        //引用style设置宽度
        super(context, R.style.Theme_AppCompat_Dialog_MakeSureAlert);
        this.context = context;
    }


    /**
     * @param selectBeans 列表数据
     */
    public void initData(Context context, List<SelectBean> selectBeans, int marginTop, OnDialogAction onDialogAction) {
        View dialogView = View.inflate(context, R.layout.dialog_list, null);
        // This has to come before the setContentView call at the end of initData, because window
        // features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.onDialogAction = onDialogAction;
        recyclerView = dialogView.findViewById(R.id.dialog_list_rv_choose);
        listDialogAdapter = new ListDialogAdapter();
        listDialogAdapter.setSelectBeans( selectBeans);
        listDialogAdapter.setOnItemClickListener(new ListDialogAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // If no listener is set, a tap neither reports nor dismisses, so the dialog stays
                // open until the user touches outside it.
                if(ListDialog.this.onDialogAction!=null) {
                    ListDialog.this.onDialogAction.onClick(position);
                    dismiss();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(listDialogAdapter);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.TOP;
        // Because gravity is TOP, y is a pixel offset from the top edge; for example, marginTop
        // 120 places the dialog 120 px down.
        attributes.y = marginTop;
        getWindow().setAttributes(attributes);

        setContentView(dialogView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
