/*
 * Builds a personal center list: position 0 is a profile header and each later position shows one
 * MenuItem, so the row count is the menu size plus one. getItemViewType picks the header or menu
 * layout, onCreateViewHolder inflates the matching holder, and onBindViewHolder shifts the
 * position down by one before indexing the menu list. The header stays unfilled until
 * setHomePageInfo stores a HomePageInfoResponse and asks for rows to be redrawn. Header areas send
 * fixed codes to the fragment's onUserInfoItemClick, and menu rows send the item's type to
 * onMenuItemClick.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.PersonalCenterFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.PersonalCenterFragment.MenuItem;
import com.ksyun.android.ddlive.utils.NumberUtil;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter {
    private List<MenuItem> items;
    /**
     * This receives every click callback and must be non-null, because the click handlers call it
     * without a check.
     */
    private PersonalCenterFragment listener;
    /**
     * These are the view type codes returned by getItemViewType and switched on in
     * onCreateViewHolder.
     */
    private final int TYPE_USER_INFO = 0;
    private final int TYPE_PERSONAL_CENTER = 1;

    private LayoutInflater inflater;
    private Context context;

    /**
     * This stays null until setHomePageInfo is called, and while it is null the header is bound
     * with nothing changed.
     */
    private HomePageInfoResponse homePageInfo;

    /**
     * It is written and read only while a menu row is bound, and holds the count taken from the
     * first menu item.
     */
    private int unreadCount;
    private static final  String TAG = UserInfoAdapter.class.getSimpleName();

    public UserInfoAdapter(Context context, List<MenuItem> items, PersonalCenterFragment listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    /**
     * Header clicks report a fixed code chosen in onBindViewHolder, not an adapter position.
     */
    private void bindItemClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserInfoItemClick(position);
            }
        });
    }

    /**
     * Menu row clicks report the item's type, not its index, so reordering the menu list does not
     * change what the fragment receives.
     */
    private void bindActionClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra slot is for the header; for example, five menu items give six rows.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // the user info header takes position 0
        position -= 1;

        if (holder instanceof UserInfoViewHolder) {
            UserInfoViewHolder viewHolder = (UserInfoViewHolder) holder;

            if (homePageInfo != null) {
                viewHolder.nameText.setText(homePageInfo.getName());
                viewHolder.sexIcon.setBackgroundDrawable(UserUtils.getSexIconBySex(context,homePageInfo.getSex()));
                // The level number is shown as text over a background chosen for that level.
                viewHolder.levelText.setText(homePageInfo.getLevel() + "");
                viewHolder.levelText.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context,homePageInfo.getLevel()));
                viewHolder.idText.setText("" +homePageInfo.getOpenId());

                viewHolder.briefText.setText(homePageInfo.getSign());
                // An empty or null signature falls back to the default brief string.
                if (TextUtils.isEmpty(homePageInfo.getSign()))
                    viewHolder.briefText.setText(context.getResources().getString(R.string.default_brief));
                else
                    viewHolder.briefText.setText(homePageInfo.getSign());

                DraweeImageLoader.loadImageWithPlaceholder(((UserInfoViewHolder) holder).avatar, homePageInfo.getUrl(), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);

                // Each count goes through NumberUtil.changeNumberToWan before display instead of
                // being shown raw.
                viewHolder.charmText.setText(NumberUtil.changeNumberToWan(homePageInfo.getCharmValue()));
                viewHolder.consumeText.setText(NumberUtil.changeNumberToWan(homePageInfo.getUserConsume()));
                viewHolder.followText.setText(NumberUtil.changeNumberToWan(homePageInfo.getConcernedNum()));
                viewHolder.fansText.setText(NumberUtil.changeNumberToWan(homePageInfo.getFanNumber()));

                // The badge is switched to visible only for official accounts.
                if (homePageInfo.isOfficial()) {
                    viewHolder.officialIcon.setVisibility(View.VISIBLE);
                }

                // The codes 0 to 4 sent to onUserInfoItemClick stand for charm, follow, fans, the
                // edit icon and consume, in that order.
                bindItemClick(viewHolder.charmLayout, 0);
                bindItemClick(viewHolder.followLayout, 1);
                bindItemClick(viewHolder.fansLayout, 2);

                bindItemClick(viewHolder.editIcon, 3);
                bindItemClick(viewHolder.consumeLayout, 4);
            }

        } else if (holder instanceof PersonalCenterViewHolder) {
            PersonalCenterViewHolder viewHolder = (PersonalCenterViewHolder) holder;

            // position is already shifted, so adapter row 1 reads items.get(0).
            MenuItem item = items.get(position);
            viewHolder.nameText.setText(item.getName());

            // Only menu items of type 1 show a count badge. Every other row hides it, so a
            // recycled row does not keep an old badge.
            if(item.getType() == 1){
                viewHolder.msgNumText.setVisibility(View.VISIBLE);
                // The count is read from the first menu item, not from the item being bound.
                unreadCount = items.get(0).getMsgNum();
                // Counts above 99 show as "99+" and zero shows empty text while the badge view
                // stays visible. Any other value shows as the number; for example, 150 gives "99+"
                // and 7 gives "7".
                if(unreadCount > 99){
                    viewHolder.msgNumText.setText("99+");
                }else if( unreadCount == 0){
                    viewHolder.msgNumText.setText("");
                }else{
                    LogUtil.e(TAG,"msgNum = "+ unreadCount );
                    viewHolder.msgNumText.setText(String.valueOf(unreadCount));
                }
            }else{
                viewHolder.msgNumText.setVisibility(View.GONE);
            }

            viewHolder.nameIcon.setBackgroundDrawable(context.getResources().getDrawable(item.getIconResId()));

            bindActionClick(viewHolder.itemView, item.getType());
        }
    }

    /**
     * Stores the profile data and asks for rows 0, 1 and 6 to be rebound; row 0 gets the response
     * as a payload. No payload overload is overridden here, so each of these rows goes through the
     * full onBindViewHolder.
     */
    public void setHomePageInfo(HomePageInfoResponse homePageInfo) {
        this.homePageInfo = homePageInfo;
        notifyItemChanged(0, homePageInfo);
        notifyItemChanged(1);
        notifyItemChanged(6);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and every other position is a menu row.
        if (position == 0)
            return TYPE_USER_INFO;
        else
            return TYPE_PERSONAL_CENTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        switch (viewType) {
            case TYPE_USER_INFO:
                view = inflater.inflate(R.layout.ksyun_item_user_info, parent, false);
                holder = new UserInfoViewHolder(view);
                break;
            case TYPE_PERSONAL_CENTER:
                view = inflater.inflate(R.layout.ksyun_item_personal_center, parent, false);
                holder = new PersonalCenterViewHolder(view);
                break;
            // getItemViewType returns only the two codes above, so this branch is not reached; it
            // builds a menu row the same way case 1 does.
            default:
                view = inflater.inflate(R.layout.ksyun_item_personal_center, parent, false);
                holder = new PersonalCenterViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * This is static, so it holds no adapter reference, and its views are found once for each
     * inflated menu row.
     */
    private static class PersonalCenterViewHolder  extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView msgNumText;
        private ImageView nameIcon;

        private PersonalCenterViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.item_pc_name_tv);
            msgNumText = (TextView) view.findViewById(R.id.item_pc_msg_num_tv);
            nameIcon = (ImageView)view.findViewById(R.id.item_pc_name_icon_iv);
        }
    }

    /**
     * All header views are found once here and reused on every rebind, including the partial
     * rebind from setHomePageInfo.
     */
    private static class UserInfoViewHolder  extends RecyclerView.ViewHolder {
        private TextView nameText, levelText, idText, briefText, charmText, consumeText, followText, fansText;
        private SimpleDraweeView avatar;
        private ImageView sexIcon;
        private final ImageView editIcon;
        private final ImageView officialIcon;
        private LinearLayout charmLayout, consumeLayout, followLayout, fansLayout;

        private UserInfoViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.item_user_info_name_tv);
            sexIcon = (ImageView) view.findViewById(R.id.item_user_info_sex_iv);
            levelText = (TextView) view.findViewById(R.id.item_user_info_grade_tv);
            idText = (TextView) view.findViewById(R.id.item_user_info_id_tv);
            briefText = (TextView) view.findViewById(R.id.item_user_info_brief_tv);
            avatar = (SimpleDraweeView) view.findViewById(R.id.item_user_info_photo_sdv);

            charmLayout = (LinearLayout) view.findViewById(R.id.item_user_info_charm_ll);
            charmText = (TextView) view.findViewById(R.id.item_user_info_charm_num_tv);
            consumeLayout = (LinearLayout) view.findViewById(R.id.item_user_info_consume_ll);
            consumeText = (TextView) view.findViewById(R.id.item_user_info_consume_num_tv);
            followLayout = (LinearLayout) view.findViewById(R.id.item_user_info_follow_ll);
            followText = (TextView) view.findViewById(R.id.item_user_info_follow_num_tv);
            fansLayout = (LinearLayout) view.findViewById(R.id.item_user_info_fans_ll);
            fansText = (TextView) view.findViewById(R.id.item_user_info_fans_num_tv);

            editIcon = (ImageView) view.findViewById(R.id.item_user_info_editor_iv);
            officialIcon = (ImageView) view.findViewById(R.id.item_user_info_official_iv);
        }
    }
}
