/*
 * Binds home-screen service cards of one template number into list rows and handles the actions on
 * each card. Each instance serves one card type. Through the ItemViewDelegate methods it claims
 * rows by template number, names its layout and fills the row in convert. convert runs the shared
 * binding in bindIgnoreButton first and then at most one type-specific binder, which may override
 * visibility set by the shared step. Extra data arrives as a JSON string in card_extend, read with
 * org.json or Gson, and the dismiss popup writes to MainServiceCardDao before asking the adapter
 * to drop the row.
 */
package com.elvafen.rh.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.db.bean.CardExtendBean;
import com.elvafen.rh.db.bean.CardExtendServiceBean;
import com.elvafen.rh.db.bean.MainServiceCardBean;
import com.elvafen.rh.db.dao.MainServiceCardDao;
import com.elvafen.rh.module.recyclerview.adapter.ItemViewDelegate;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.ui.widgets.imageloader.ImageLoadConfig;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.LoginChecker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainServiceCardItem implements ItemViewDelegate<MainServiceCardBean> {
  /**
   * Template number this delegate handles; it picks the layout name, the binder used in convert,
   * and which shared widgets bindIgnoreButton hides.
   */
  private int cardType;
  /**
   * Used for resources, inflation, image sizing, dialogs and routing; bindMaintainerCard casts it
   * to BaseActivity to reach its fragment manager.
   */
  private Activity activity;
  /**
   * Receives removeItem calls after a card is ignored or refused in the popup.
   */
  private MainServiceAdapter ignoreListener;

  /**
   * Package-private, so instances are created from within this package, one per card type.
   */
  MainServiceCardItem(int cardType, Activity activity,
                      MainServiceAdapter ignoreListener) {
    this.cardType = cardType;
    this.activity = activity;
    this.ignoreListener = ignoreListener;
  }

  @Override
  public int getLayoutId() {
    // Resolves the layout by name at runtime, so card type 5 loads "listitem_main_card5".
    // Android's getIdentifier returns 0 when no resource has that name.
    return activity.getResources()
      .getIdentifier("listitem_main_card" + cardType, "layout", activity.getPackageName());
  }

  @Override
  public boolean isForViewType(MainServiceCardBean item, int position) {
    // template_no is a numeric string, and a non-numeric value throws NumberFormatException here.
    int itemTemplateNo = Integer.valueOf((item.getTemplate_no()));
    // A template of "4" matches only the delegate with cardType 4. A template of "12" passes the
    // first test, so every instance reports a match.
    return itemTemplateNo > 9 || itemTemplateNo == cardType;
  }

  @Override
  public void convert(ViewHolder holder, List<MainServiceCardBean> datas, int position) {
    final MainServiceCardBean bean = datas.get(position);
    // Shared fields are bound for every type before the specific binder runs, so the binders below
    // see and may change the visibility it set.
    bindIgnoreButton(holder, position, bean);
    // Types outside 2 to 9 get only the shared binding.
    switch (cardType) {
      case 2:
        bindServiceCard(holder, bean);
        break;
      case 3:
        bindSubtitles(holder, bean);
        break;
      case 4:
        bindMaintainerCard(holder, bean);
        break;
      case 5:
        bindImageCard(holder, bean);
        break;
      case 6:
        bindTwoLineCard(holder, bean);
        break;
      case 7:
        bindLabelCard(holder, bean);
        break;
      case 8:
        bindImageListCard(holder, bean);
        break;
      case 9:
        bindIconCard(holder, bean);
        break;
    }
  }

  /**
   * Binds the widgets that several layouts share. Each lookup is null-checked because a layout may
   * lack the view, and each field is set visible or hidden on every bind so a recycled row never
   * keeps the previous card's state.
   */
  public void bindIgnoreButton(final ViewHolder holder, final int position, final MainServiceCardBean bean) {
    // The ignore icon is hidden when dynamic_isselefchoice is 2, and always for the image card (5)
    // and the image-list card (8).
    if ((bean.getDynamic_isselefchoice() != null && Integer.valueOf(bean.getDynamic_isselefchoice()) == 2)
      || cardType == 8 || cardType == 5) {
      if (holder.getView(R.id.iv_card_ignore) != null) {
        holder.getView(R.id.iv_card_ignore).setVisibility(View.GONE);
      }
    } else {
      if (holder.getView(R.id.iv_card_ignore) != null) {
        holder.getView(R.id.iv_card_ignore).setVisibility(View.VISIBLE);
        holder.setOnClickListener(R.id.iv_card_ignore, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showIgnorePopup(holder.getView(R.id.iv_card_ignore), bean, position);
          }
        });
      }
    }

    // One fixed title uses a bundled logo, and every other card loads card_icon remotely.
    if ("开门失败".equals(bean.getCard_title())) {
      holder.setImageResource(R.id.iv_card_service, R.drawable.ic_opendoor_logo);
    } else {
      ImageLoaderUtils.displayImage(bean.getCard_icon(), (ImageView) holder.getView(R.id.iv_card_service));
    }

    if (!TextUtils.isEmpty(bean.getCard_title()) && holder.getView(R.id.tv_card_service_name) != null) {
      holder.setText(R.id.tv_card_service_name, bean.getCard_title());
    }

    if (!TextUtils.isEmpty(bean.getCard_addtime()) && holder.getView(R.id.tv_card_service_create) != null) {
      holder.setVisible(R.id.tv_card_service_create, true);
      // card_addtime is in seconds and is scaled to milliseconds, so "1500000000" becomes
      // 1500000000000 before formatting.
      holder.setText(R.id.tv_card_service_create,
        DateUtils2.formatShortDateTime(Long.valueOf(bean.getCard_addtime()) * 1000));
    } else if (holder.getView(R.id.tv_card_service_create) != null) {
      holder.setVisible(R.id.tv_card_service_create, false);
    }

    if (!TextUtils.isEmpty(bean.getCard_maincontent()) && holder.getView(R.id.tv_card_service_title) != null) {
      holder.setVisible(R.id.tv_card_service_title, true);
      holder.setText(R.id.tv_card_service_title, bean.getCard_maincontent());
    } else if (holder.getView(R.id.tv_card_service_title) != null) {
      holder.setVisible(R.id.tv_card_service_title, false);
    }

    if (!TextUtils.isEmpty(bean.getCard_secondcontent()) && holder.getView(R.id.tv_card_service_subtitle) != null) {
      holder.setVisible(R.id.tv_card_service_subtitle, true);
      holder.setText(R.id.tv_card_service_subtitle, bean.getCard_secondcontent());
    } else if (holder.getView(R.id.tv_card_service_subtitle) != null) {
      holder.setVisible(R.id.tv_card_service_subtitle, false);
    }

    // The action button is shown only when it has text and the type is not 8. view_space follows
    // the button's visibility.
    if (!TextUtils.isEmpty(bean.getCard_buttontext()) &&
      holder.getView(R.id.btn_card_service) != null && cardType != 8) {
      holder.setVisible(R.id.btn_card_service, true);
      holder.setText(R.id.btn_card_service, bean.getCard_buttontext());
      holder.setOnClickListener(R.id.btn_card_service, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Records a tracking event and then hands the card to LoginChecker, which decides what
          // the click opens.
          StatTracker.trackEvent(activity, "home_tiandingnews_recommendnews", null);
          LoginChecker.getInstance().handleCardClick(activity, bean);
        }
      });
      if (holder.getView(R.id.view_space) != null) {
        holder.setVisible(R.id.view_space, true);
      }
    } else {
      if (holder.getView(R.id.btn_card_service) != null) {
        holder.setVisible(R.id.btn_card_service, false);
      }
      if (holder.getView(R.id.view_space) != null) {
        holder.setVisible(R.id.view_space, false);
      }
    }
  }

  /**
   * Type 2. Runs after bindIgnoreButton and overrides its visibility: the button, spacer and
   * subtitle are hidden for one fixed title and forced visible for all others, even when their
   * text is empty.
   */
  public void bindServiceCard(ViewHolder holder, MainServiceCardBean bean) {
    if (TextUtils.isEmpty(bean.getCard_maincontent())) {
      holder.setVisible(R.id.tv_card_service_title, false);
    } else {
      holder.setVisible(R.id.tv_card_service_title, true);
    }

    if ("热河早报".equals(bean.getCard_title())) {
      holder.setVisible(R.id.btn_card_service, false);
      holder.setVisible(R.id.view_space, false);
      holder.setVisible(R.id.tv_card_service_subtitle, false);
    } else {
      holder.setVisible(R.id.btn_card_service, true);
      holder.setVisible(R.id.view_space, true);
      holder.setVisible(R.id.tv_card_service_subtitle, true);
    }

    // card_extend is expected to be a JSON object with an "img" key. A parse failure or missing
    // key is logged, and the icon is left as it was.
    if (!TextUtils.isEmpty(bean.getCard_extend())) {
      try {
        JSONObject object = new JSONObject(bean.getCard_extend());
        ImageLoaderUtils.displayImageWithConfig(object.getString("img"), (ImageView) holder.getView(R.id.iv_card_service_icon),
          new ImageLoadConfig.ImageLoadBuilder()
            .setRadius(1)
            .setCrossFade(true)
            .setPlaceHolderResId(R.drawable.home_default_topic)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
            .setPriority(ImageLoadConfig.LoadPriority.NORMAL)
            .build());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Type 3. Shows the third and fourth content lines in the subtitle and third-title views, and
   * hides each view that has no text.
   */
  public void bindSubtitles(ViewHolder holder, MainServiceCardBean bean) {
    if (!TextUtils.isEmpty(bean.getCard_thirdcontent())) {
      if (holder.getView(R.id.tv_card_service_subtitle) != null) {
        holder.getView(R.id.tv_card_service_subtitle).setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_card_service_subtitle, bean.getCard_thirdcontent());
      }
    } else {
      holder.getView(R.id.tv_card_service_subtitle).setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(bean.getCard_fourthcontent())) {
      if (holder.getView(R.id.tv_card_service_thirdtitle) != null) {
        holder.setText(R.id.tv_card_service_thirdtitle, bean.getCard_fourthcontent());
        holder.getView(R.id.tv_card_service_thirdtitle).setVisibility(View.VISIBLE);
      }
    } else {
      holder.getView(R.id.tv_card_service_thirdtitle).setVisibility(View.GONE);
    }
  }

  /**
   * Type 4. card_extend is parsed with Gson into CardExtendBean. A null result, as from an empty
   * string, leaves the row unbound.
   */
  public void bindMaintainerCard(ViewHolder holder, final MainServiceCardBean bean) {
    String cardExtendStr = bean.getCard_extend();
    Gson gson = new Gson();
    final CardExtendBean extendBean = gson.fromJson(cardExtendStr, CardExtendBean.class);
    if (extendBean == null) {
      return;
    }

    ImageLoaderUtils.displayImage(extendBean.getIDPhoto(), (ImageView) holder.getView(R.id.iv_card_service_maintainer));
    holder.setText(R.id.tv_card_service_maintainer_name, extendBean.getTruename());
    holder.setText(R.id.tv_card_service_maintainer_phone, extendBean.getIDPhoto());
    String gradeLevel = extendBean.getStarlevel();
    // Cuts the rating to one digit after the last dot by string, so "4.56" gives lastIndexOf 1, an
    // end index of 3, and "4.5".
    holder.setText(R.id.tv_card_service_maintainer_score, gradeLevel.substring(0, gradeLevel.lastIndexOf(".") + 2));

    // This mobile number replaces the text set just above, so the phone view shows the mobile
    // number.
    holder.setText(R.id.tv_card_service_maintainer_phone, extendBean.getMobilenumber());
    ((RatingBar) holder.getView(R.id.ratingBar_card_service)).setRating(Float.parseFloat(extendBean.getStarlevel()));

    // Asks for confirmation in a dialog before calling. The positive button starts ACTION_CALL,
    // which dials directly rather than opening the dialer, and the negative button does nothing.
    holder.setOnClickListener(R.id.btn_card_service1, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((SimpleDialogFragment) SimpleDialogFragment.builder(activity,
          ((BaseActivity) activity).getSupportFragmentManager())
          .setMessage(activity.getString(R.string.call, extendBean.getMobilenumber()))
          .setCancelable(true).setPositiveButtonRes(R.string.ok).setNegativeButtonRes(R.string.wrong_click).show())
          .setListener(new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int requestCode) {
              Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + extendBean.getMobilenumber()));
              activity.startActivity(intent);
            }

            @Override
            public void onNegativeClick(int requestCode) {
            }
          });
      }
    });
    // The second button routes the whole card through LoginChecker, as the shared action button
    // does.
    holder.setOnClickListener(R.id.btn_card_service2, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LoginChecker.getInstance().handleCardClick(activity, bean);
      }
    });
  }

  /**
   * Type 5. Sizes the image to the full screen width while keeping the aspect ratio given in
   * card_extend, then loads it and makes it clickable.
   */
  public void bindImageCard(ViewHolder holder, final MainServiceCardBean bean) {
    String cardExtendStr = bean.getCard_extend();
    Gson gson = new Gson();
    CardExtendServiceBean serviceBean = gson.fromJson(cardExtendStr, CardExtendServiceBean.class);

    ViewGroup.LayoutParams layoutParams = holder.getView(R.id.iv_card_service).getLayoutParams();
    // The height is screen width × height / width. For a 1080-pixel screen and a 750×375 image,
    // that is 1080 × 375 / 750 = 540 pixels.
    layoutParams.height = (int) (AndroidUtils.getScreenWidth(activity)
      * Float.valueOf(serviceBean.getHeight()) / Float.valueOf(serviceBean.getWidth()));
    holder.getView(R.id.iv_card_service).setLayoutParams(layoutParams);

    ImageLoaderUtils.displayImage(serviceBean.getImg(), (ImageView) holder.getView(R.id.iv_card_service));
    holder.setOnClickListener(R.id.iv_card_service, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LoginChecker.getInstance().handleCardClick(activity, bean);
      }
    });
  }

  /**
   * Empty fields are hidden and filled ones are set back to visible, so a recycled view shows the
   * new card's text.
   */
  public void bindTwoLineCard(ViewHolder holder, MainServiceCardBean bean) {
    if (!TextUtils.isEmpty(bean.getCard_secondcontent())) {
      holder.setVisible(R.id.tv_card_service_subtitle, true);
      holder.setText(R.id.tv_card_service_subtitle, bean.getCard_secondcontent());
    } else {
      holder.getView(R.id.tv_card_service_subtitle).setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(bean.getCard_thirdcontent())) {
      holder.setVisible(R.id.tv_card_service_thirdtitle, true);
      holder.setText(R.id.tv_card_service_thirdtitle, bean.getCard_thirdcontent());
      DensityUtils.applyTextStyle((TextView) holder.getView(R.id.tv_card_service_thirdtitle));
    } else {
      holder.getView(R.id.tv_card_service_thirdtitle).setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(bean.getCard_fourthcontent())) {
      holder.setVisible(R.id.tv_card_service_fourtitle, true);
      holder.setText(R.id.tv_card_service_fourtitle, bean.getCard_fourthcontent());
    } else {
      holder.getView(R.id.tv_card_service_fourtitle).setVisibility(View.GONE);
    }
  }

  /**
   * Type 7. Builds a rounded colored tag from card_extend's "label" object, using "back" for the
   * fill, "text" for the label and "top" for the text color, then loads the "img" icon.
   */
  private void bindLabelCard(ViewHolder holder, MainServiceCardBean bean) {
    if (!TextUtils.isEmpty(bean.getCard_extend())) {
      try {
        JSONObject object = new JSONObject(bean.getCard_extend());
        JSONObject label = object.getJSONObject("label");

        holder.setVisible(R.id.tv_card_service_subtitle, true);
        GradientDrawable gDrawable = new GradientDrawable();
        // The corner radius is in raw pixels, not dp.
        gDrawable.setCornerRadius(5);
        gDrawable.setColor(Color.parseColor(label.getString("back")));
        ((TextView) holder.getView(R.id.tv_card_service_subtitle)).setText(label.getString("text"));
        ((TextView) holder.getView(R.id.tv_card_service_subtitle)).setTextColor(Color.parseColor(label.getString("top")));
        ((TextView) holder.getView(R.id.tv_card_service_subtitle)).setBackgroundDrawable(gDrawable);

        ImageLoaderUtils.displayImageWithPlaceholders(object.getString("img"), (ImageView) holder.getView(R.id.iv_card_service_icon),
          R.drawable.home_default_topic, R.drawable.home_default_topic);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Type 8. card_extend holds a JSON array of image entries. One, two or three entries each
   * inflate a matching sub-layout into ll_container, and any other count leaves the container
   * empty.
   */
  private void bindImageListCard(ViewHolder holder, MainServiceCardBean mainServiceCardBean) {
    String cardExtendStr = mainServiceCardBean.getCard_extend();

    // The TypeToken subclass keeps the generic list type, so Gson builds CardExtendServiceBean
    // elements rather than untyped maps.
    Type listType = new TypeToken<ArrayList<CardExtendServiceBean>>() {
    }.getType();
    Gson gson = new Gson();
    final List<CardExtendServiceBean> cards;
    try {
      cards = gson.fromJson(cardExtendStr, listType);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
      return;
    }

    // Gson returns null for empty input, so nothing is drawn.
    if (cards == null) {
      return;
    }

    final LinearLayout container = (LinearLayout) holder.getView(R.id.ll_container);
    container.removeAllViews();
    if (cards.size() == 1) {
      // ll_container is cleared above, so binding a recycled holder again replaces the previous
      // layout instead of adding another copy.
      LayoutInflater.from(activity).inflate(R.layout.listitem_main_card_image1, (LinearLayout) holder.getView(R.id.ll_container), true);
      holder.getView(R.id.image1).getLayoutParams();
      ImageLoaderUtils.displayImageWithConfig(cards.get(0).getImg(), (ImageView) container.findViewById(R.id.image1),
        new ImageLoadConfig.ImageLoadBuilder()
          .setRadius(1).setCrossFade(true)
          .setPlaceHolderResId(R.drawable.home_default_topic)
          .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
          .setPriority(ImageLoadConfig.LoadPriority.NORMAL)
          .build());
    } else if (cards.size() == 2) {
      LayoutInflater.from(activity).inflate(R.layout.listitem_main_card_image2, (LinearLayout) holder.getView(R.id.ll_container), true);
      holder.getView(R.id.image1).getLayoutParams();
      // In the two-image layout, both images use the home_default placeholder.
      ImageLoaderUtils.displayImageWithConfig(cards.get(0).getImg(), (ImageView) container.findViewById(R.id.image1),
        new ImageLoadConfig.ImageLoadBuilder()
          .setRadius(1).setCrossFade(true)
          .setPlaceHolderResId(R.drawable.home_default)
          .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
          .setPriority(ImageLoadConfig.LoadPriority.NORMAL)
          .build());

      holder.getView(R.id.image1).getLayoutParams();
      ImageLoaderUtils.displayImageWithConfig(cards.get(1).getImg(), (ImageView) container.findViewById(R.id.image2),
        new ImageLoadConfig.ImageLoadBuilder().setRadius(1).setCrossFade(true)
          .setPlaceHolderResId(R.drawable.home_default)
          .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
          .setPriority(ImageLoadConfig.LoadPriority.NORMAL).build());
    } else if (cards.size() == 3) {
      // In the three-image layout, the first image uses home_default and the other two use
      // home_default_topic.
      LayoutInflater.from(activity).inflate(R.layout.listitem_main_card_image3, (LinearLayout) holder.getView(R.id.ll_container), true);
      holder.getView(R.id.image1).getLayoutParams();
      ImageLoaderUtils.displayImageWithConfig(cards.get(0).getImg(), (ImageView) container.findViewById(R.id.image1),
        new ImageLoadConfig.ImageLoadBuilder()
          .setRadius(1).setCrossFade(true)
          .setPlaceHolderResId(R.drawable.home_default)
          .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
          .setPriority(ImageLoadConfig.LoadPriority.NORMAL)
          .build());

      holder.getView(R.id.image2).getLayoutParams();
      ImageLoaderUtils.displayImageWithConfig(cards.get(1).getImg(), (ImageView) container.findViewById(R.id.image2),
        new ImageLoadConfig.ImageLoadBuilder().setRadius(1).setCrossFade(true)
          .setPlaceHolderResId(R.drawable.home_default_topic)
          .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
          .setPriority(ImageLoadConfig.LoadPriority.NORMAL).build());

      holder.getView(R.id.image3).getLayoutParams();
      ImageLoaderUtils.displayImageWithConfig(cards.get(2).getImg(), (ImageView) container.findViewById(R.id.image3),
        new ImageLoadConfig.ImageLoadBuilder().setRadius(1).setCrossFade(true)
          .setPlaceHolderResId(R.drawable.home_default_topic)
          .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
          .setPriority(ImageLoadConfig.LoadPriority.NORMAL).build());
    }

    // Listeners are attached only to the image views that the inflated sub-layout contains. With
    // no images inflated, all three lookups return null and no listener is set.
    if (container.findViewById(R.id.image1) != null) {
      container.findViewById(R.id.image1).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Each image opens its entry's linkurl and logs its 1-based position as "order". The
          // list is captured when the row is bound.
          LoginChecker.getInstance().routeUrl(activity, cards.get(0).getLinkurl());

          Properties properties = new Properties();
          properties.put("order", 1);
          StatTracker.trackEvent(activity, "home_popular", properties);
        }
      });
    }

    if (container.findViewById(R.id.image2) != null) {
      container.findViewById(R.id.image2).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LoginChecker.getInstance().routeUrl(activity, cards.get(1).getLinkurl());
          Properties properties = new Properties();
          properties.put("order", 2);
          StatTracker.trackEvent(activity, "home_popular", properties);
        }
      });
    }

    if (container.findViewById(R.id.image3) != null) {
      container.findViewById(R.id.image3).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LoginChecker.getInstance().routeUrl(activity, cards.get(2).getLinkurl());
          Properties properties = new Properties();
          properties.put("order", 3);
          StatTracker.trackEvent(activity, "home_popular", properties);
        }
      });
    }
  }

  /**
   * Type 9. Only loads the "img" icon from card_extend. A parse failure is logged and the icon is
   * left unchanged.
   */
  private void bindIconCard(ViewHolder holder, MainServiceCardBean bean) {
    if (!TextUtils.isEmpty(bean.getCard_extend())) {
      try {
        JSONObject object = new JSONObject(bean.getCard_extend());
        ImageLoaderUtils.displayImage(object.getString("img"), (ImageView) holder.getView(R.id.iv_card_service_icon));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Shows a dimmed, near-full-width popup below the ignore icon with "ignore" and "refuse"
   * actions. Either action updates the DAO, removes the row at the position it had when it was
   * bound, and closes the popup.
   */
  private void showIgnorePopup(View v, final MainServiceCardBean bean, final int position) {
    View popupWindowView = LayoutInflater.from(activity).inflate(R.layout.popup_window_card_service, null);
    LinearLayout ignoreLayout = (LinearLayout) popupWindowView.findViewById(R.id.ll_ignore_card_service);
    LinearLayout refuseLayout = (LinearLayout) popupWindowView.findViewById(R.id.ll_refuse_card_service);
    View space = popupWindowView.findViewById(R.id.view_space);
    // Refuse and its spacer are hidden for location cards and when dynamic_isselefchoice is 0,
    // leaving only ignore.
    if (bean.isLocation() ||
      (bean.getDynamic_isselefchoice() != null && Integer.valueOf(bean.getDynamic_isselefchoice()) == 0)) {
      refuseLayout.setVisibility(View.GONE);
      space.setVisibility(View.GONE);
    }

    int width = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    // Leaves a 100-pixel margin in total. On a 1080-pixel display the popup is 980 pixels wide and
    // starts at x = (1080 - 980) / 2 = 50.
    int popupWidth = width - 100;
    final PopupWindow popWindow = new PopupWindow(popupWindowView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popWindow.setTouchable(true);
    popWindow.setOutsideTouchable(true);
    // A background drawable is set so that outside touches can dismiss the popup.
    popWindow.setBackgroundDrawable(new ColorDrawable());
    popWindow.setAnimationStyle(R.style.PopupWindowFilter);
    //  获得v在整个屏幕的坐标
    int[] xy = new int[2];
    v.getLocationOnScreen(xy);

    //  水平居中，显示在v的下方
    popWindow.showAtLocation(v, Gravity.NO_GRAVITY, (width - popupWidth) / 2, xy[1] + v.getHeight());
    // The activity window is dimmed to half alpha while the popup is open, and
    // PopupDismissListener restores it.
    AndroidUtils.setWindowAlpha(activity, 0.5f);
    popWindow.setOnDismissListener(new PopupDismissListener());

    ignoreLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Location cards are reported by their interject time, and other cards are removed from
        // the DAO as a whole bean.
        if (bean.isLocation()) {
          MainServiceCardDao.getInstance().onCardResult(bean.getCard_interject_time());
          ignoreListener.removeItem(position);
          popWindow.dismiss();
        } else {
          MainServiceCardDao.getInstance().removeCard(bean);
          ignoreListener.removeItem(position);
          popWindow.dismiss();
        }
      }
    });

    refuseLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Refuse unsubscribes the card through the DAO instead of removing just this one.
        MainServiceCardDao.getInstance().unsubscribeCard(bean);
        ignoreListener.removeItem(position);
        popWindow.dismiss();
      }
    });
  }

  /**
   * Restores full window alpha whenever the popup closes, whether by an action or an outside
   * touch.
   */
  class PopupDismissListener implements PopupWindow.OnDismissListener {

    @Override
    public void onDismiss() {
      AndroidUtils.setWindowAlpha(activity, 1.0f);
    }

  }
}
