/*
 * A three-level picker that shows provinces, then the cities of the chosen province, then the
 * areas of the chosen city, all in one ListView whose adapter is swapped for each tab. Setting an
 * AddressProvider starts the province load. Each row tap stores the index, clears the lower levels
 * and asks the provider for the next level. The provider's reply is posted to a main-thread
 * handler, which refreshes the adapter, the tabs, the loading overlay and the indicator. When a
 * level comes back empty or an area is tapped, the chosen models go to the selected listener and
 * then to the cancel listener.
 */
package cn.fenvonix.widget.address;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import cn.fenvonix.widget.R;

import java.util.List;

/**
 * Registered in initViews as the list's item click listener. The three TAB constants are both the
 * currentTab values and the order of the levels.
 */
public class AddressSelector implements AdapterView.OnItemClickListener {

  private static final int TAB_PROVINCE = 0;
  private static final int TAB_CITY = 1;
  private static final int TAB_AREA = 2;

  /**
   * Marks a level with no chosen row. notifySelected passes null for that level.
   */
  public static final int INDEX_INVALID = -1;

  private final Context context;
  private AddressProvider addressProvider;
  private OnAddressSelectedListener selectedListener;
  private OnCancelListener cancelListener;

  private View rootView;
  private TextView provinceText;
  private TextView cityText;
  private TextView areaText;
  private ListView listView;
  private ImageButton topButton;
  private View indicator;
  private FrameLayout loadingParent;

  private AddressAdapter provinceAdapter;
  private AddressAdapter cityAdapter;
  private AddressAdapter areaAdapter;
  private List<AddressModel> provinces;
  private List<AddressModel> cities;
  private List<AddressModel> areas;
  /**
   * currentTab says which adapter the list is showing. Each index is a position in its list and is
   * reset to INDEX_INVALID when a higher level is re-chosen.
   */
  private int currentTab = TAB_PROVINCE;
  private int provinceIndex = INDEX_INVALID;
  private int cityIndex = INDEX_INVALID;
  private int areaIndex = INDEX_INVALID;


  /**
   * Bound to the main looper, so provider replies arriving on any thread update views on the UI
   * thread. relese empties its queue.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Cleared from the start of a city or area load until its posted reply runs. dismissLoadingView
   * and setCanClick also set it. loadProvinces leaves it alone.
   */
  private boolean clickable = true;

  public AddressSelector(Context context) {
    this.context = context;
    initViews();
    initAdapters();
  }

  /**
   * Slides the indicator from its current X to the target tab's X. In the same FastOutSlowIn set,
   * it resizes the indicator from its current layout width to the tab's measured width. It also
   * recolours the previous tab to normal and the target tab to highlight.
   */
  private AnimatorSet createIndicatorAnimation(final TextView previewSelectedView,
                                               TextView originalSelectedView) {
    ObjectAnimator translationX= ObjectAnimator.ofFloat(indicator, "X", indicator.getX(),previewSelectedView.getX());
    if (originalSelectedView != null) {
      originalSelectedView.setTextColor(originalSelectedView.getResources().getColor(R.color.widget_textColor_32));
    }
    if (previewSelectedView != null) {
      previewSelectedView.setTextColor(previewSelectedView.getResources().getColor(R.color.widget_textColor_F0B400));
    }

    final ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
    ValueAnimator animator = ValueAnimator.ofInt(layoutParams.width, previewSelectedView
        .getMeasuredWidth());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        // The same params object is changed and set again on every frame, so each new width
        // triggers a relayout.
        layoutParams.width = (int) animation.getAnimatedValue();
        indicator.setLayoutParams(layoutParams);
      }
    });
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setInterpolator(new FastOutSlowInInterpolator());
    animatorSet.playTogether(translationX, animator);
    return animatorSet;
  }

  private void initAdapters() {
    provinceAdapter = new AddressAdapter();
    cityAdapter = new AddressAdapter();
    areaAdapter = new AddressAdapter();
  }

  /**
   * Shows the overlay and blocks taps before asking the provider. If the city has no areas, the
   * choice is final: notifySelected runs with area null because areaIndex is INDEX_INVALID.
   */
  private void loadAreas(int cityId) {
    showLoadingView();
    clickable = false;
    addressProvider.provideAreas(cityId, new AddressProvider.AddressReceiver<AddressModel>() {
      @Override public void send(List<AddressModel> areaList) {
        areas = areaList;
        handler.post(new Runnable() {
          @Override public void run() {
            // areaIndex is always INDEX_INVALID here, because onItemClick resets it before
            // calling, so no row is highlighted.
            areaAdapter.notifyDataChanged(areas, areaIndex);
            if (areaAdapter.getCount() > 0) {
              listView.setAdapter(areaAdapter);
              currentTab = TAB_AREA;
            } else {
              // On an empty result the list keeps the city adapter and currentTab stays TAB_CITY.
              // updateLoadingView then hides the overlay, because the city rows are still shown.
              notifySelected();
            }
            updateTabVisibility();
            updateLoadingView();
            updateTabIndicator();
            clickable = true;
          }
        });
      }
    });
  }

  private void loadCities(int provinceId) {
    showLoadingView();
    clickable = false;
    addressProvider.provideCities(provinceId, new AddressProvider.AddressReceiver<AddressModel>() {
      @Override public void send(List<AddressModel> cityList) {
        cities = cityList;
        handler.post(new Runnable() {
          @Override public void run() {
            cityAdapter.notifyDataChanged(cities, cityIndex);
            if (cityAdapter.getCount() > 0) {
              listView.setAdapter(cityAdapter);
              currentTab = TAB_CITY;
            } else {
              notifySelected();
            }
            updateTabVisibility();
            updateLoadingView();
            updateTabIndicator();
            clickable = true;
          }
        });
      }
    });
  }

  /**
   * Unlike the city and area loads, this one does not toggle clickable. It installs the province
   * adapter even when the list is empty, which leaves the overlay showing.
   */
  private void loadProvinces() {
    showLoadingView();

    addressProvider.provideProvinces(new AddressProvider.AddressReceiver<AddressModel>() {
      @Override public void send(List<AddressModel> provinceList) {
        provinces = provinceList;
        handler.post(new Runnable() {
          @Override public void run() {

            provinceAdapter.notifyDataChanged(provinces, provinceIndex);
            listView.setAdapter(provinceAdapter);
            updateTabVisibility();
            updateLoadingView();
            updateTabIndicator();
          }
        });
      }
    });
  }

  private boolean isNotEmpty(List list) {
    return list != null && list.size() > 0;
  }

  /**
   * Builds the triple from the stored lists and indices, giving null for any level without data or
   * a choice. Nothing happens, not even the cancel callback, when no selected listener is set.
   */
  private void notifySelected() {
    if (selectedListener != null) {
      AddressModel province = null;
      if (provinces != null && provinceIndex != INDEX_INVALID) {
        province = provinces.get(provinceIndex);
      }
      AddressModel city = null;
      if (cities != null && cityIndex != INDEX_INVALID) {
        city = cities.get(cityIndex);
      }
      AddressModel area = null;
      if (areas != null && areaIndex != INDEX_INVALID) {
        area = areas.get(areaIndex);
      }
      selectedListener.onAddressSelected(province, city, area);
      // A finished pick also fires the cancel listener, so one cancel handler can close the
      // container.
      if (cancelListener != null) {
        cancelListener.onCancel();
      }
    }
  }

  private void initViews() {
    // Inflated without a parent, so the caller attaches getView() itself.
    rootView = LayoutInflater.from(context).inflate(R.layout.widget_address_selector, null);
    provinceText = (TextView) rootView.findViewById(R.id.textViewProvince);
    cityText = (TextView) rootView.findViewById(R.id.textViewCity);
    areaText = (TextView) rootView.findViewById(R.id.textViewArea);
    indicator = rootView.findViewById(R.id.indicator);
    listView = (ListView) rootView.findViewById(R.id.listView);
    topButton = (ImageButton) rootView.findViewById(R.id.top_image_btn);
    loadingParent = (FrameLayout) rootView.findViewById(R.id.loading_parent_view);
    listView.setOnItemClickListener(this);
    topButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (cancelListener != null) {
          cancelListener.onCancel();
        }
      }
    });
    provinceText.setOnClickListener(new OnProvinceTabClickListener());
    cityText.setOnClickListener(new OnCityTabClickListener());
    areaText.setOnClickListener(new OnAreaTabClickListener());

    // Posted, so it runs after the constructor returns. currentTab is TAB_PROVINCE, so the
    // indicator moves under the province tab.
    updateTabIndicator();
  }

  /**
   * A tab is shown only while its list has items. The current tab is disabled, so tapping it again
   * does nothing.
   */
  private void updateTabVisibility() {
    provinceText.setVisibility(isNotEmpty(provinces) ? View.VISIBLE : View.GONE);
    cityText.setVisibility(isNotEmpty(cities) ? View.VISIBLE : View.GONE);
    areaText.setVisibility(isNotEmpty(areas) ? View.VISIBLE : View.GONE);

    provinceText.setEnabled(currentTab != TAB_PROVINCE);
    cityText.setEnabled(currentTab != TAB_CITY);
    areaText.setEnabled(currentTab != TAB_AREA);
  }

  /**
   * The overlay stays up only while the shown adapter is empty. Passing true to
   * setLoadingViewVisible dismisses it.
   */
  private void updateLoadingView() {
    final boolean dataHasReady = listView.getAdapter().getCount() > 0;
    setLoadingViewVisible(dataHasReady);
  }

  /**
   * Resets all three tab colours, then picks the target tab from currentTab, treating the tab one
   * level up as the previous one. The slide starts from wherever the indicator currently is.
   */
  private void updateTabIndicator() {
    if (rootView != null) handler.post(new Runnable() {
      @Override
      public void run() {
        TextView originalSelectedView = null;
        AnimatorSet animator;
        int normalColor = provinceText.getResources().getColor(R.color.widget_textColor_32);
        provinceText.setTextColor(normalColor);
        cityText.setTextColor(normalColor);
        areaText.setTextColor(normalColor);

        switch (currentTab) {
          case TAB_PROVINCE:
            animator = createIndicatorAnimation(provinceText, originalSelectedView);
            break;
          case TAB_CITY:
            originalSelectedView = provinceText;
            animator = createIndicatorAnimation(cityText, originalSelectedView);
            break;
          case TAB_AREA:
            originalSelectedView = cityText;
            animator = createIndicatorAnimation(areaText, originalSelectedView);
            break;
          default:
            return;
        }
        animator.start();
      }
    });
  }

  /**
   * Also re-enables taps, so hiding the overlay by hand ends the click block.
   */
  public void dismissLoadingView() {
    loadingParent.setVisibility(View.GONE);
    clickable = true;
  }

  /**
   * Returns the root view of the {@link AddressSelector}.
   *
   * @return the root view;
   */
  public View getView() {
    return rootView;
  }

  public boolean isCanClick() {
    return clickable;
  }

  /**
   * Ignored while a load is pending. For example, tapping row 3 on the province tab sets
   * provinceIndex to 3 and both lower indices to -1. It also resets the lower labels, empties
   * their adapters and loads the cities of that province.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (!clickable) {
      return;
    }

    switch (currentTab) {
      case TAB_PROVINCE:
        AddressModel province = (AddressModel) provinceAdapter.getItem(position);
        provinceText.setText(province.getName());
        cityText.setText("请选择");
        areaText.setText("请选择");
        cities = null;
        cityAdapter.clearDataChanged();
        areas = null;
        areaAdapter.clearDataChanged();
        provinceIndex = position;
        cityIndex = INDEX_INVALID;
        areaIndex = INDEX_INVALID;
        Log.d("TAG","position:"+position);
        provinceAdapter.notifyDataChanged(provinceIndex);
        loadCities(province.getId());
        break;
      case TAB_CITY:
        AddressModel city = (AddressModel) cityAdapter.getItem(position);
        cityText.setText(city.getName());
        areaText.setText("请选择");
        areas = null;
        areaAdapter.clearDataChanged();
        cityIndex = position;
        areaIndex = INDEX_INVALID;
        cityAdapter.notifyDataChanged(cityIndex);
        loadAreas(city.getId());
        break;
      case TAB_AREA:
        AddressModel area = (AddressModel) areaAdapter.getItem(position);
        areaText.setText(area.getName());
        areaIndex = position;
        areaAdapter.notifyDataChanged(areaIndex);
        notifySelected();
        break;
    }

    // These run at once with the old tab. The load's posted reply runs them again after the tab
    // switches.
    updateTabVisibility();
    updateTabIndicator();
  }

  /**
   * Removes every runnable still queued on the handler, so provider replies and indicator updates
   * not yet run are dropped.
   */
  public void relese(){
    if (null != handler){
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Sets up the {@link AddressProvider} of the {@link AddressSelector}, which
   * provides data to the selector.
   *
   * @param addressProvider the address provider to be set
   */
  public void setAddressProvider(AddressProvider addressProvider) {
    this.addressProvider = addressProvider;
    // Loading starts immediately. setLoadingView must come first for the overlay to appear,
    // because showLoadingView shows nothing while the overlay has no child.
    loadProvinces();
  }

  public void setCanClick(boolean canClick) {
    this.clickable = canClick;
  }


  public void setCancelListener(OnCancelListener cancelListener) {
    this.cancelListener = cancelListener;
  }

  public void setItemSelectResource(int itemSelectResource) {
    provinceAdapter.setItemRes(itemSelectResource);
    cityAdapter.setItemRes(itemSelectResource);
    areaAdapter.setItemRes(itemSelectResource);
  }

  /**
   * Replaces the overlay's content. Before this call showLoadingView has no effect.
   */
  public void setLoadingView(View loadView) {
    loadingParent.removeAllViews();

    loadingParent.addView(loadView);
  }

  public void setLoadingViewVisible(boolean visible) {
    if (visible) {
      dismissLoadingView();
    } else {
      showLoadingView();
    }
  }

  /**
   * Sets the callback that will be called if an address is picked.
   *
   * @param listener The callback that will run
   */
  public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
    this.selectedListener = listener;
  }

  public void setTopBtnResource(int topBtnResource) {
    if (topButton != null) {
      topButton.setImageResource(topBtnResource);
    }
  }

  public void showLoadingView() {
    if (loadingParent.getChildCount() > 0) {
      loadingParent.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Each tab listener switches the list to that level's adapter and scrolls to the stored row,
   * without asking the provider again.
   */
  private class OnAreaTabClickListener implements View.OnClickListener {
    @Override public void onClick(View view) {
      if (!clickable) {
        return;
      }
      currentTab = TAB_AREA;
      listView.setAdapter(areaAdapter);
      if (areaIndex != INDEX_INVALID) {
        listView.setSelection(areaIndex);
      }
      updateTabVisibility();
      updateTabIndicator();
    }
  }

  private class OnCityTabClickListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      if (!clickable) {
        return;
      }
      currentTab = TAB_CITY;
      listView.setAdapter(cityAdapter);
      if (cityIndex != INDEX_INVALID) {
        listView.setSelection(cityIndex);
      }
      updateTabVisibility();
      updateTabIndicator();
    }
  }

  private class OnProvinceTabClickListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      if (!clickable) {
        return;
      }
      currentTab = TAB_PROVINCE;
      listView.setAdapter(provinceAdapter);
      if (provinceIndex != INDEX_INVALID) {
        listView.setSelection(provinceIndex);
      }
      updateTabVisibility();
      updateTabIndicator();
    }
  }

  /**
   * The listener interface for receiving cancel event.
   */
  public interface OnCancelListener {
    void onCancel();
  }
}
