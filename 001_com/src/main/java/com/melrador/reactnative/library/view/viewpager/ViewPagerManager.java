/*
 * Bridges a React Native "ViewPager" component to an inflated IhomeDesignViewPager. React children
 * are routed into the pager's adapter rather than the view group, and child count and lookup read
 * from that adapter. JavaScript drives the pager through props (initial page, loop, auto scroll)
 * and through four numbered commands. After each prop batch, the manager re-applies the pager's
 * current page, loop flag and auto-scroll value through the same prop setters.
 */
package com.melrador.reactnative.library.view.viewpager;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.melrador.reactnative.R;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * viewpager 封装辅助类
 */

@ReactModule(name = ViewPagerManager.REACT_CLASS)
public class ViewPagerManager extends ViewGroupManager<IhomeDesignViewPager> {

  /**
   * Name under which JavaScript looks up this native component.
   */
  static final String REACT_CLASS = "ViewPager";

  /**
   * Command ids are published to JavaScript by getCommandsMap and matched in receiveCommand, so
   * each name-to-id pair must agree in both places.
   */
  public static final int COMMAND_SET_PAGE = 1;
  public static final int COMMAND_SET_PAGE_WITHOUT_ANIMATION = 2;
  public static final int COMMAND_SET_AUTO_SCROLL = 3;
  public static final int COMMAND_SET_LOOP = 4;

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  @SuppressLint("Range")
  protected IhomeDesignViewPager createViewInstance(ThemedReactContext reactContext) {
    LayoutInflater inflater = LayoutInflater.from(reactContext);
    // Inflated with no parent; the cast fails with ClassCastException if the layout's root is not
    // an IhomeDesignViewPager.
    return (IhomeDesignViewPager) inflater.inflate(R.layout.viewpager_layout, null);
  }

  @Override
  protected void addEventEmitters(final ThemedReactContext reactContext, final IhomeDesignViewPager viewPager) {
    super.addEventEmitters(reactContext, viewPager);
  }

  @Nullable
  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
    // Direct events: each native event name maps to the JavaScript callback prop of the same name.
    builder.put("onPageSelected", MapBuilder.of("registrationName", "onPageSelected"));
    builder.put("onPageClick", MapBuilder.of("registrationName", "onPageClick"));
    return builder.build();
  }

  @Override
  public Map<String, Integer> getCommandsMap() {
    return MapBuilder.of(
      "setPage",
      COMMAND_SET_PAGE,
      "setPageWithoutAnimation",
      COMMAND_SET_PAGE_WITHOUT_ANIMATION,
      "setAutoScroll",
      COMMAND_SET_AUTO_SCROLL,
      "setLoop",
      COMMAND_SET_LOOP
    );
  }

  @Override
  public void receiveCommand(IhomeDesignViewPager viewPager, int commandId, @Nullable ReadableArray args) {
    Assertions.assertNotNull(viewPager);
    // Every command reads its value from args index 0, so a command sent without arguments fails
    // here.
    Assertions.assertNotNull(args);
    switch (commandId) {
      case COMMAND_SET_PAGE:
        // Example: JavaScript "setPage" with [3] arrives as id 1 and moves to item 3 with
        // animation.
        viewPager.setCurrentItem(args.getInt(0), true);
        return;
      case COMMAND_SET_PAGE_WITHOUT_ANIMATION:
        viewPager.setCurrentItem(args.getInt(0), false);
        return;
      case COMMAND_SET_LOOP:
        viewPager.setInfiniteLoop(args.getBoolean(0));
        return;
      case COMMAND_SET_AUTO_SCROLL:
        viewPager.setAutoScroll(args.getInt(0));
        return;
      default:
        // Unknown ids are rejected rather than ignored.
        throw new IllegalArgumentException(String.format(
          "Unsupported command %d received by %s.",
          commandId,
          getClass().getSimpleName()));
    }
  }

  @Override
  public void onDropViewInstance(IhomeDesignViewPager view) {
    try {
      // Exceptions from the base cleanup are printed and not rethrown.
      super.onDropViewInstance(view);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void addView(IhomeDesignViewPager parent, View child, int index) {
    // Children live in the adapter, so React's child index is used as the adapter position.
    parent.addViewToAdapter(child, index);
  }

  @Override
  public void removeViewAt(IhomeDesignViewPager parent, int index) {
    parent.removeViewFromAdapter(index);
  }

  @Override
  public int getChildCount(IhomeDesignViewPager view) {
    // Counts adapter items, keeping React's view of the children consistent with addView and
    // removeViewAt.
    return view.getAdapter().getCount();
  }

  @Override
  public View getChildAt(IhomeDesignViewPager view, int index) {
    // Assumes the pager's adapter is a ViewPagerAdapter; any other adapter type throws
    // ClassCastException.
    return ((ViewPagerAdapter) view.getAdapter()).getItem(index);
  }

  @Override
  public void removeAllViews(IhomeDesignViewPager view) {
    view.removeAllViews();
  }

  @Override
  protected void onAfterUpdateTransaction(IhomeDesignViewPager viewPager) {
    super.onAfterUpdateTransaction(viewPager);
    // Runs after all props in the batch are set, so updateView sees their final values.
    updateView(viewPager);
  }

  public void updateView(IhomeDesignViewPager viewPager) {
    // Reads each value back from the pager and passes it through the prop setter: first the page,
    // then loop, then auto scroll.
    initialPage(viewPager, viewPager.getCurrentItem());
    setLoop(viewPager, viewPager.isLoop());
    setAutoScroll(viewPager, viewPager.getAutoScroll());
  }

  @ReactProp(name = "initialPage")
  public void initialPage(IhomeDesignViewPager viewpager, int item) {
    try {
      // Failures are printed and swallowed so one bad prop does not abort the update.
      viewpager.setCurrentItem(item);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactProp(name = "autoScroll")
  public void setAutoScroll(IhomeDesignViewPager viewpager, int autoScroll) {
    try {
      viewpager.setAutoScroll(autoScroll);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactProp(name = "loop")
  public void setLoop(IhomeDesignViewPager viewpager, boolean loop) {
    try {
      viewpager.setLoop(loop);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
