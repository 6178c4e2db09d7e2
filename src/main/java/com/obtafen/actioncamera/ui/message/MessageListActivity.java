/*
 * Paged message list screen. render chooses the source: the local cache when offline or when the
 * device connection type is 0 or 1; otherwise, for a logged-in user, it asks MessagePresenter for
 * the first page with time 0, and for a logged-out user it shows the empty state. Pages arrive
 * through renderMessageList and are appended to the base class's items list. Further pages use the
 * time of the last item as a cursor, and a page shorter than loadCounts ends load-more. Tapping an
 * item marks it read in the cached list, in the local item and on the server.
 */
package com.obtafen.actioncamera.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.LinearLayout;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreRlfdActivity;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.contract.MessageViewContract;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager;
import com.obtafen.coreManager.presenter.MessagePresenter;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.coreManager.user.UserManager;
import com.obtafen.platformapi.define.MessageReadStatus;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.MessageData;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.utils.NetworkUtil;
import com.talbelia.fastdev.widget.multview.BaseMultiStateView;
import com.talbelia.fastdev.widget.multview.MultViewEventsListener;
import com.talbelia.fastdev.widget.refresh.BaseSwipeRefreshLayout;
import com.talbelia.fastdev.widget.rv.BaseRecyclereView;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.Observable;

import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

public class MessageListActivity extends
    BaseCoreRlfdActivity<MessagePresenter, MessageViewContract.View, BaseRecyclereView, BaseSwipeRefreshLayout, BaseMultiStateView> implements
    MessageViewContract.View, TitleBarView.TitleBarEventsListenter,
    TitleBarView.TitleBarRigthTextListenter, MessageViewBinder.ItemClickListener {

  LinearLayout rootView;
  TitleBarView titlebar;
  BaseMultiStateView multiStateView;
  BaseSwipeRefreshLayout swipe_refresh_layout;
  BaseRecyclereView recyclereView;
  private Observable<Boolean> observable_ping;

  /**
   * Supplies both the cached message list and the local read flags.
   */
  protected UserManager obtafenUserManager = CameraUserManager.getDefault();
  private MessageViewBinder messageViewBinder;

  /**
   * The same set instance is handed to the binder, so changes made by the binder are visible here.
   */
  private TreeSet<MessageData> selectedSet;

  public static void startMessageListActivity(Context context) {
    Intent intent = new Intent(context, MessageListActivity.class);
    Bundle bundle = new Bundle();
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  @Override
  protected BaseRecyclereView registerRecyclerView() {
    return recyclereView;
  }

  @Override
  protected RecyclerView.LayoutManager registerLayoutManager() {
    return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
  }

  @Override
  protected BaseSwipeRefreshLayout registerSwipeRefreshLayout() {
    return swipe_refresh_layout;
  }

  @Override
  protected BaseMultiStateView registerMultiStateView() {
    return multiStateView;
  }


  @Override
  protected void beforeSetContent() {
    super.beforeSetContent();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    setTransparentForWindow(this);
  }

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.comn_activity_title_rv_list;
  }

  /**
   * 作初始工作，挂载presenter，Rv设置等
   */
  @Override
  public void initView(@Nullable Bundle savedInstanceState) {
    // The register methods return these fields, so the views must be found before super.initView
    // runs.
    rootView = findViewById(R.id.rootView);
    titlebar = findViewById(R.id.titlebar);
    multiStateView = findViewById(R.id.multiStateView);
    swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
    recyclereView = findViewById(R.id.rv);

    super.initView(savedInstanceState);
    // 在本页，设置刷新失效
    setSwipeToRefreshEnabled(false);

    titlebar.setTitle(getString(R.string.title_message));
    titlebar.setTitleBarEventsListenter(this);
    titlebar.setTitleBarRigthTextListenter(this);
    initMultView();

    selectedSet = new TreeSet<>();
    messageViewBinder = new MessageViewBinder(selectedSet);
    // Each MessageData item in the adapter is drawn by this binder, which also reports taps back
    // through onItemView.
    adapter.register(MessageData.class, messageViewBinder);
    // fix bind Item from change ta 'blink'
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    messageViewBinder.setItemClickListener(this);
  }


  private void initMultView() {
    // A transparent loading background keeps the themed root visible during loading.
    loadingMSVView.setLoadingBackgroundColor(ContextCompat.getColor(context,R.color.transparent));

    // The empty state has no action text and a blank tip, and its tap handlers do nothing.
    emptyMultView
        .setActionText(null)
        .setTipText("")
        .setTipsImage(themeFactory.getEmptyMessageResId())
        .setTipTextColor(ContextCompat.getColor(context, R.color.white))
        .setMultViewEventsListener(new MultViewEventsListener() {
          /**
           * 点击空白的时候监听
           */
          @Override
          public void onEventRefresh() {
          }

          /**
           * 点击Action时的监听
           */
          @Override
          public void onClickAction() {
          }
        });

    errorMultView
        .setTipText("")
        .setTipsImage(themeFactory.getNotNetworkResId())
        .setTipTextColor(ContextCompat.getColor(context, R.color.white))
        .setMultViewEventsListener(new MultViewEventsListener() {
          /**
           * 点击空白的时候监听
           */
          @Override
          public void onEventRefresh() {
            // Retrying shows loading and calls loadData. loadData ignores both arguments and
            // derives the cursor from the items already present.
            setMultLoading();
            loadData(true, 1);
          }

          /**
           * 点击Action时的监听
           */
          @Override
          public void onClickAction() {
            setMultLoading();
            loadData(true, 1);
          }
        });
  }

  @Override
  protected void renderTheme() {
    // 修改状态栏字体颜色
    BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);

    rootView.setBackgroundResource(themeFactory.getThemeBackGroundResource());

    titlebar.setBackIcon(themeFactory.getNavBackResId());
    titlebar.setTitleTextColor(themeFactory.getTitleTextColor());
    titlebar.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));

  }

  @Override
  public MessagePresenter initPresenter() {
    return new MessagePresenter(this);
  }

  @Override
  public void render() {
    renderMessage();
  }

  private void renderCache() {
    List<MessageData> messageDataList = obtafenUserManager
        .getCacheMessageDataList();
    // A null or empty cache only ends loading through notFoundMessageList. A non-empty cache is
    // appended to items and also ends load-more, because nothing further can be paged from the
    // cache.
    if (messageDataList == null || messageDataList.size() == 0) {
      notFoundMessageList();
    } else {
      setMultContent();
      items.addAll(messageDataList);
      adapter.notifyDataSetChanged();
      loadEnd();
    }
  }

  private void renderMessage() {
    boolean netAvaiable = NetworkUtil.isNetworkAvailable(context);
    // With no network the list comes from the cache, whatever the connection type.
    if (!netAvaiable) {
      renderCache();
    } else {
      DevConnectManager devConnectManager = DevConnectManager.Companion.getInstance();
      int devConnectType = devConnectManager.getDevConnectType();
      // 连接类型 0、1 时只显示缓存
      switch (devConnectType) {
        case 0:
          renderCache();
          break;
        case 1:
          renderCache();
          break;
        default:
          // Only a logged-in user requests from the server; otherwise the empty state is shown.
          boolean isLogin = CameraUserManager.getDefault().isLogin();
          if (isLogin) {
            setMultLoading();
            loadMessage(0);
          } else {
            setMultEmpty();
          }
          break;
      }
    }

  }


  @Override
  public void recvRxEvents(Object rxEvents) {
  }

  // 首页传 0，其他页数传 time
  @Override
  protected void loadData(boolean clear, int loadPage) {
    int time = 0;
    // With fewer than two items the cursor stays 0. Otherwise it is the last item's time: if that
    // item has time 1700, the next request passes 1700.
    if (items.size() > 1) {
      // The cast relies on MessageData being the only type registered with the adapter.
      time = ((MessageData) items.get(items.size() - 1)).getTime();
    }
    loadMessage(time);
  }

  /**
   * Page size. It is also the threshold in renderMessageList that decides whether more pages
   * exist.
   */
  private int loadCounts = 20;

  private void loadMessage(int time) {
    setMultLoading();
    // The result comes back through the view-contract methods renderMessageList and
    // notFoundMessageList.
    mPresenter.loadMessageList(loadCounts, time, 1);
  }

  @Override
  public void renderMessageList(List<MessageData> messagelList) {
    setMultContent();
    items.addAll(messagelList);
    adapter.notifyDataSetChanged();
    // A full page of 20 keeps load-more active; a page of 13, for example, ends it.
    if (messagelList.size() < loadCounts) {
      loadEnd();
    }
  }

  @Override
  public void notFoundMessageList() {
    // This only stops loading and load-more; it does not switch the state view to empty.
    loadEnd();
  }

  @Override
  public void netReConnected(int networkType, final String blurMac) {
  }

  @Override
  public void netDisConnected() {
  }

  private void loadEnd() {
    notifyLoadingFinished();
    setLoadmoreEnd(true);
  }

  @Override
  public void backEvent() {
    // If the main activity is not in the stack, it is started before finishing, so going back
    // lands on the main screen.
    if (ActivityManageHelper.getInstance().haveActivity(themeFactory.getMainActivity())) {
      finish();
    } else {
      startActivity(context, themeFactory.getMainActivity());
      finish();
    }
  }

  @Override
  public void rightIconEvent() {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onClickRightText(String rightActionText) {
    // The right text toggles between "download all" and "pause all" by comparing it with the
    // localized strings; any other text does nothing.
    if (rightActionText.equals(getString(R.string.download_all))) {
      DownloadTasksManager.getInstance().resumeAllDownloadTaskList();
      titlebar.setRightText(getString(R.string.pause_all_downloaded));
    } else if (rightActionText.equals(getString(R.string.pause_all_downloaded))) {
      DownloadTasksManager.getInstance().pauseAllTask();
      titlebar.setRightText(getString(R.string.download_all));
    }
  }

  @Override
  public void onItemView(int position, @NotNull MessageData messageData) {
    // The read state is updated in the user manager cache first, then in the item at position, so
    // the list redraws as read at once.
    obtafenUserManager.updateMessageReaded(messageData.getId());
    MessageData clickedData = (MessageData) items.get(position);
    clickedData.setStatus(MessageReadStatus.msg_readed);
    // The whole list is redrawn. The change animations turned off in initView keep this from
    // animating every row.
    adapter.notifyDataSetChanged();

    int id = messageData.getId();
    // The server is told the same read status. The callbacks are empty, so a failed request leaves
    // the local read state unchanged.
    addDispose(ServiceCoreApiManager.getInstance()
        .flagMessageReaded(String.valueOf(id), MessageReadStatus.msg_readed, new HttpRequestCallback<BaseResponse>() {
          @Override
          public void requesting() {

          }

          @Override
          public void requestSuccess(BaseResponse baseResponse) {

          }

          @Override
          public void requestDataEmpty() {

          }

          @Override
          public void requestError(ApiException e) {

          }
        }));
  }
}
