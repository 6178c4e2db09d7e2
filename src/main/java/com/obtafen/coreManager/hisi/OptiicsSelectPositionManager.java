/*
 * Keeps, in one lazily created instance, the header entries for four menus and the selected
 * position of each menu. getMenusHeaderList builds the headers on its first call, in the order EV,
 * ISO, WB, scene, from the resource ids ThemeBuilder supplies, and returns the same list after
 * that. The four position fields are plain getter and setter state: each starts at 0 and is stored
 * without a range check.
 */
package com.obtafen.coreManager.hisi;

import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.dataModel.MenuHeaderData;

import java.util.ArrayList;
import java.util.List;

public class OptiicsSelectPositionManager {

  private static class Holder {

    private static final OptiicsSelectPositionManager INSTANCE = new OptiicsSelectPositionManager();
  }

  public static OptiicsSelectPositionManager getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * Fetched once, when this manager is constructed; its ids are read only when the header list is
   * built, so a theme change afterwards does not alter headers that already exist.
   */
  private ThemeBuilder resourceBuilder = ThemeBuilder.Companion.getInstance();

  /**
   * Final, so every caller gets the same list object, and a change one caller makes is seen by all
   * later callers.
   */
  protected final List<MenuHeaderData> menusHeaderList = new ArrayList<>();
  protected int menuSceneEffectivePosition = 0;
  protected int evMenuEffectivePosition = 0;
  protected int menuISOEffectivePosition = 0;
  protected int menuAWBEffectivePosition = 0;

  public List<MenuHeaderData> getMenusHeaderList() {
    // Empty only before the first call, so the four headers are added once; if a caller clears the
    // list, the next call builds them again.
    if (menusHeaderList.size() == 0) {
      MenuHeaderData headerData = new MenuHeaderData();
      headerData.setMenuResId(resourceBuilder.getModeEvResId());
      headerData.setCanFocus(true);
      menusHeaderList.add(headerData);
      headerData = new MenuHeaderData();
      headerData.setMenuResId(resourceBuilder.getModeISOResId());
      headerData.setCanFocus(true);
      menusHeaderList.add(headerData);
      headerData = new MenuHeaderData();
      headerData.setMenuResId(resourceBuilder.getModeWBResId());
      headerData.setCanFocus(true);
      menusHeaderList.add(headerData);
      headerData = new MenuHeaderData();
      headerData.setMenuResId(resourceBuilder.getModeScnResId());
      headerData.setCanFocus(true);
      menusHeaderList.add(headerData);
    }
    return menusHeaderList;
  }

  public int getMenuSceneEffectivePosition() {
    return menuSceneEffectivePosition;
  }

  public void setMenuSceneEffectivePosition(int menuSceneEffectivePosition) {
    this.menuSceneEffectivePosition = menuSceneEffectivePosition;
  }

  public int getEvMenuEffectivePosition() {
    return evMenuEffectivePosition;
  }

  public void setEvMenuEffectivePosition(int evMenuEffectivePosition) {
    this.evMenuEffectivePosition = evMenuEffectivePosition;
  }

  public int getMenuISOEffectivePosition() {
    return menuISOEffectivePosition;
  }

  public void setMenuISOEffectivePosition(int menuISOEffectivePosition) {
    this.menuISOEffectivePosition = menuISOEffectivePosition;
  }

  public int getMenuAWBEffectivePosition() {
    return menuAWBEffectivePosition;
  }

  public void setMenuAWBEffectivePosition(int menuAWBEffectivePosition) {
    this.menuAWBEffectivePosition = menuAWBEffectivePosition;
  }
}
