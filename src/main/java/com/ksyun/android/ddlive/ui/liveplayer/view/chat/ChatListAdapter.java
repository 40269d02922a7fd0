/*
 * Turns a list of live-room chat messages into rows of styled text for a list view. getView picks
 * one of three layouts by the message's type code. It shows a level or official badge through
 * updateLevelView, then joins bold and coloured spans for label, name and body into one TextView.
 * The shared holder field is set at the top of each branch and read by updateLevelView, so a row's
 * holder must be bound before its badge is drawn. A red star before a sender's name depends on the
 * business id and user id read when the adapter is created, and on the mode set by setMode.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view.chat;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.ChatMessage;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.CharmPanel;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.SimpleHtmlActivity;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row's view type is the message's own type code, so a recycled view handed to getView was
 * built by the same switch branch that now binds it.
 */
public class ChatListAdapter extends BaseAdapter {

    private Context context;
    private List<ChatMessage> messages;
    /**
     * Holder of the row being bound in the current getView call. It is a field only so that
     * updateLevelView can reach the badge view, and it is valid only during that call.
     */
    private ViewHolder holder;
    /**
     * Display mode. Only the value 2 adds the red star before another user's name, and only on
     * messages from a different business id.
     */
    private int mode;
    /**
     * Read once when the adapter is created. Messages that carry this same business id never get
     * the star marker.
     */
    private int businessId = UserInfoManager.getBusinessId();
    /**
     * Id of the current user, also read once at creation. It is compared with a message's openId
     * so the user's own lines never get the star.
     */
    private int userId = UserInfoManager.getUserInfo().getUserId();
    /**
     * Receives profile taps on type 4 and type 6 rows. While it is null, those taps do nothing.
     */
    private CharmPanel listener;

    public ChatListAdapter(Context context, ArrayList<ChatMessage> messages, int mode) {
        this.context = context;
        // The list reference is kept as given, so trimMessages and the caller work on the same
        // list, and changes appear after the adapter is notified.
        this.messages = messages;
        this.mode = mode;
    }

    /**
     * 设置等级图标，官方账号显示官方图标
     *
     * @param message
     * @param levelIconIndex 是否显示官方图标
     */
    private void updateLevelView(ChatMessage message, boolean levelIconIndex) {
        // An official sender gets the official badge image with its text cleared. Any other sender
        // gets the icon for its level, with the level number as text.
        if (levelIconIndex) {
            holder.levelView.setText("");
            holder.levelView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ksyun_official_icon));
        } else {
            // getView raises level 0 to 1 before this runs, so the badge never reads 0.
            holder.levelView.setText(formatLevel(message.getLevel()));
            holder.levelView.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context, message.getLevel()));
        }
    }

    /**
     * 格式化等级显示
     */
    private String formatLevel(int level) {
        // Plain decimal text, for example level 12 gives "12".
        return level + "";
    }


    /**
     * Drops the oldest half once the list holds more than 100 messages. It does not notify the
     * adapter, so the list view shows the shorter list only after notifyDataSetChanged runs.
     */
    public void trimMessages() {
        if (messages.size() > 100) {
            // The loop runs size / 2 times and always removes index 0. For example, 101 messages
            // run it 50 times and leave the newest 51. With 150 messages, 75 are removed.
            for (int index = messages.size() / 2; index > 0; index--) {
                messages.remove(0);
            }
        }
    }

    /**
     * Only affects rows bound after the change; rows already on screen keep their star layout
     * until they are redrawn.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(CharmPanel listener) {
        this.listener = listener;
    }

    /**
     * ListView keeps a pool of recycled views for each type and needs getItemViewType to stay
     * between 0 and this count minus one. The type codes handled below reach 21, so any new code
     * must stay below 89.
     */
    @Override
    public int getViewTypeCount() {
        return 89;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returning the message type keeps recycling per type, so each branch can read its own
     * layout's ViewHolder from the tag. A null list or an index past the end falls back to
     * BaseAdapter's default type 0.
     */
    @Override
    public int getItemViewType(int postition) {
        if ((messages != null) && postition < messages.size()) {
            return messages.get(postition).getType();
        }
        return super.getItemViewType(postition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stored message itself is changed, so level 0 becomes 1 for good, for both the badge
        // and the level-up text.
        ChatMessage message = messages.get(position);
        if (message.getLevel() == 0) {
            message.setLevel(1);
        }
        // Types 0, 1, 3, 7 and 20 use the plain chat layout. Types 2, 4, 5, 6 and 21 use the
        // second layout. Type 19 is the level-up line.
        switch (getItemViewType(position)) {
            case 0:
            case 1:
            case 3:
            case 7:
            case 20: {
                holder = null;
                // Inflates and tags a new row only when no recycled view is offered. Otherwise it
                // reuses the holder stored in the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.ksyun_mb_item_liveroom_chat, null);
                    holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.levelView = (TextView) convertView.findViewById(R.id.chat_lv_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                //先进行view的隐藏  然后根据条件显示
                holder.levelView.setVisibility(View.GONE);
                SpannableStringBuilder level = null;
                SpannableStringBuilder userNameSpan = null;
                SpannableStringBuilder upOrDown = null;
                SpannableStringBuilder star = null;
                // Pieces are built separately as label (level), name or body (userNameSpan),
                // status phrase (upOrDown) and marker (star), then joined at the end by the
                // business and user rules.
                SpannableStringBuilder text = new SpannableStringBuilder();
                // Type 1 gets the bold room-message label.
                if (message.getType() == 1) {
                    level = new SpannableStringBuilder(context.getResources().getString(R.string.room_message));
                    level.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, level.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The white colour covers only the first four characters, so the room_message
                    // string must be at least four characters long or setSpan throws.
                    level.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Type 3 gets the announcement label with a colon appended, bold and in the
                // announcement colour.
                if (message.getType() == 3) {
                    level = new SpannableStringBuilder(context.getResources().getString(R.string.room_announcement) + ":");
                    level.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, level.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    level.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_room_announcement)), 0, level.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Sender rows keep an empty label because the level is shown by the separate badge
                // TextView made visible here.
                if (message.getType() == 0 || message.getType() == 2) {
                    level = new SpannableStringBuilder("");
                    holder.levelView.setVisibility(View.VISIBLE);
                    updateLevelView(message, message.isOfficial());
                }


                // Type 7 builds the same announcement label as type 3.
                if (message.getType() == 7) {
                    level = new SpannableStringBuilder(context.getResources().getString(R.string.room_announcement) + ":");
                    level.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, level.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    level.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_room_announcement)), 0, level.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                }
                // Announcement-style rows use the message text as their body. A link, when
                // present, is appended after it.
                if (message.getType() == 1 || message.getType() == 3 || message.getType() == 7) {
                    if (!TextUtils.isEmpty(message.getHref())) {
                        String content = "";
                        if (message.getText() != null) {
                            content = message.getText();
                        }
                        // Text "Read " plus a four-character href makes a 9-character span:
                        // characters 0–5 get the announcement colour, and characters 5–9 are deep
                        // green and underlined. Null text counts as empty here.
                        userNameSpan = new SpannableStringBuilder(content + message.getHref());
                        userNameSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_room_announcement)), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        userNameSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.deep_green)), content.length(), userNameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        userNameSpan.setSpan(new UnderlineSpan(), content.length(), userNameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        // With no link and null text, the body stays null.
                        if (message.getText() != null) {
                            userNameSpan = new SpannableStringBuilder(message.getText());
                            userNameSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_room_announcement)), 0, message.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }


                // Type 20 shows the badge, the bold name with a colon, and a fixed status phrase.
                if (message.getType() == 20) {
                    level = new SpannableStringBuilder("");
                    holder.levelView.setVisibility(View.VISIBLE);
                    updateLevelView(message, message.isOfficial());
                    String space = "";
                    userNameSpan = new SpannableStringBuilder(message.getName() + ":");
                    userNameSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, userNameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    userNameSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_username_color)), 0, userNameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    space = "被管理员禁言";
                    upOrDown = new SpannableStringBuilder(space);
                    upOrDown.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, upOrDown.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    upOrDown.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_join_or_leave_color)), 0, upOrDown.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // Type 0 is a join or leave line. isEnter picks which fixed phrase follows the
                // name, and both cases prepare the deep-red "* " marker.
                if (message.getType() == 0) {
                    if (message.isEnter()) {
                        star = new SpannableStringBuilder("* ");
                        star.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.deep_red)), 0, star.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        String space = "";
                        userNameSpan = new SpannableStringBuilder(message.getName() + ":");
                        userNameSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, userNameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        userNameSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_username_color)), 0, userNameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        space = "进入了房间";
                        upOrDown = new SpannableStringBuilder(space);
                        upOrDown.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, upOrDown.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        upOrDown.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_join_or_leave_color)), 0, upOrDown.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        star = new SpannableStringBuilder("* ");
                        star.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.deep_red)), 0, star.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        String space = "";
                        userNameSpan = new SpannableStringBuilder(message.getName() + ":");
                        userNameSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, userNameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        userNameSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_username_color)), 0, userNameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        space = "离开了房间";
                        upOrDown = new SpannableStringBuilder(space);
                        upOrDown.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, upOrDown.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        upOrDown.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_join_or_leave_color)), 0, upOrDown.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }


                // Messages from the current business id never get the star. For other business
                // ids, the star goes before the name only when the sender is not the current user
                // and, for lines with a status phrase, mode is 2. Example: type 0 entering, name
                // "Ann", another business, another user, mode 2 gives "" + " " + "* " + "Ann:" + "
                // " + the join phrase.
                if (businessId == message.getBusinessId()) {
                    if (upOrDown != null) {
                        text.append(level).append(" ").append(userNameSpan).append(" ").append(upOrDown);
                    } else {
                        text.append(level).append(" ").append(userNameSpan);
                    }
                } else {
                    if (upOrDown != null) {
                        if (star != null) {
                            // The current user's own join or leave line never gets the star.
                            if (message.getOpenId() == userId) {
                                text.append(level).append(" ").append(userNameSpan).append(" ").append(upOrDown);
                            } else {
                                if (mode == 2) {
                                    text.append(level).append(" ").append(star).append(userNameSpan).append(" ").append(upOrDown);
                                } else {
                                    text.append(level).append(" ").append(userNameSpan).append(" ").append(upOrDown);
                                }
                            }
                        } else {
                            text.append(level).append(" ").append(userNameSpan).append(" ").append(upOrDown);
                        }

                    } else {
                        if (star != null) {
                            if (message.getOpenId() == userId) {
                                text.append(level).append(" ").append(userNameSpan);
                            } else {
                                text.append(level).append(" ").append(star).append(userNameSpan);
                            }
                        } else {
                            text.append(level).append(" ").append(userNameSpan);
                        }
                    }
                }
                // One setText call replaces whatever a recycled row showed before.
                holder.contentView.setText(text);
                break;
            }
            case 2:
            case 4:
            case 5:
            case 6:
            // Every type in this group always shows the badge, followed by the name in the chat
            // username colour and a body.
            case 21: {
                holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.ksyun_item_liveroom_chat3, null);
                    holder.contentView = (TextView) convertView.findViewById(R.id.contents);
                    holder.levelView = (TextView) convertView.findViewById(R.id.chat_lv_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.levelView.setVisibility(View.GONE);
                SpannableStringBuilder text = new SpannableStringBuilder();

                SpannableStringBuilder level = null;
                SpannableStringBuilder user = null;
                SpannableStringBuilder msg = null;
                SpannableStringBuilder space = null;

                // For the current user's own message, the official badge follows the stored
                // "is_official" preference instead of the message's flag.
                if (message.getType() == 4) {
                    level = new SpannableStringBuilder("");
                    holder.levelView.setVisibility(View.VISIBLE);
                    // This compares with the user id fetched now, not the userId field cached at
                    // construction.
                    if (message.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
                        updateLevelView(message, PreferencesUtil.getBoolean(context, "is_official"));
                    } else {
                        updateLevelView(message, message.isOfficial());
                    }
                    space = new SpannableStringBuilder("* ");
                    space.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.deep_red)), 0, space.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    user = new SpannableStringBuilder(message.getName() + ":");
                    Log.e("WATCHER_NAME----->", message.getName());
                    user.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, user.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    user.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_username_color)), 0, user.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // 16 with the dip flag sets the name to 16 density-independent pixels, and the
                    // body below gets the same size.
                    user.setSpan(new AbsoluteSizeSpan(16, true), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The body is the message text in the live_white colour.
                    msg = new SpannableStringBuilder(message.getText());
                    msg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_white)), 0, message.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    msg.setSpan(new AbsoluteSizeSpan(16, true), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (message.getType() == 2) {
                    level = new SpannableStringBuilder("");
                    holder.levelView.setVisibility(View.VISIBLE);
                    updateLevelView(message, message.isOfficial());
                    space = new SpannableStringBuilder("* ");
                    space.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.deep_red)), 0, space.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    user = new SpannableStringBuilder(message.getName() + ":");
                    Log.e("WATCHER_NAME----->", message.getName());
                    user.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, user.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    user.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_username_color)), 0, user.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    user.setSpan(new AbsoluteSizeSpan(16, true), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Type 2 ignores the message text and shows the fixed add-relation string in
                    // the info colour.
                    msg = new SpannableStringBuilder(context.getResources().getString(R.string.ksyun_live_add_relation));
                    msg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_info_color)), 0, context.getResources().getString(R.string.ksyun_live_add_relation).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    msg.setSpan(new AbsoluteSizeSpan(16, true), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (message.getType() == 21) {
                    // Type 21 picks the official source the same way as type 4, and its body uses
                    // the info colour.
                    if (message.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
                        level = new SpannableStringBuilder("");
                        holder.levelView.setVisibility(View.VISIBLE);
                        updateLevelView(message, PreferencesUtil.getBoolean(context, "is_official"));
                    } else {
                        level = new SpannableStringBuilder("");
                        holder.levelView.setVisibility(View.VISIBLE);
                        updateLevelView(message, message.isOfficial());

                    }
                    space = new SpannableStringBuilder("* ");
                    space.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.deep_red)), 0, space.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    user = new SpannableStringBuilder(message.getName() + ":");
                    Log.e("WATCHER_NAME----->", message.getName());
                    user.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, user.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    user.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_username_color)), 0, user.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    user.setSpan(new AbsoluteSizeSpan(16, true), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    msg = new SpannableStringBuilder(message.getText());
                    msg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_info_color)), 0, message.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    msg.setSpan(new AbsoluteSizeSpan(16, true), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (message.getType() == 6) {
                    level = new SpannableStringBuilder("");
                    holder.levelView.setVisibility(View.VISIBLE);
                    if (message.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
                        updateLevelView(message, PreferencesUtil.getBoolean(context, "is_official"));
                    } else {
                        updateLevelView(message, message.isOfficial());
                    }
                    space = new SpannableStringBuilder("* ");
                    space.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.deep_red)), 0, space.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    user = new SpannableStringBuilder(message.getName() + ":");
                    user.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, user.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    user.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_username_color)), 0, user.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    msg = new SpannableStringBuilder(message.getText());
                    msg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_gift_color)), 0, message.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (message.getType() == 5) {
                    level = new SpannableStringBuilder("");
                    holder.levelView.setVisibility(View.VISIBLE);

                    updateLevelView(message, message.isOfficial());

                    space = new SpannableStringBuilder("* ");
                    space.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.deep_red)), 0, space.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    user = new SpannableStringBuilder(message.getName() + ":");
                    user.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, user.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    user.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_username_color)), 0, user.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    msg = new SpannableStringBuilder(context.getResources().getString(R.string.click_like));
                    msg.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    msg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_join_or_leave_color)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // The same star rule as the first group. The marker goes before the name only for
                // another business's message from someone else, and only in mode 2.
                if (businessId == message.getBusinessId()) {
                    text.append(level).append(" ").append(user).append(" ").append(msg);
                } else {
                    if (message.getOpenId() == userId) {
                        text.append(level).append(" ").append(user).append(" ").append(msg);
                    } else {
                        if (mode == 2) {
                            text.append(level).append(" ").append(space).append(user).append(" ").append(msg);
                        } else {
                            text.append(level).append(" ").append(user).append(" ").append(msg);
                        }
                    }
                }
                holder.contentView.setText(text);
                break;
            }

            // Level-up line: congratulation text, the sender's nickname, the level-to text and the
            // new level. Its badge uses the message's official flag.
            case 19: {
                holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.ksyun_item_liveroom_chat3, null);
                    holder.contentView = (TextView) convertView.findViewById(R.id.contents);
                    holder.levelView = (TextView) convertView.findViewById(R.id.chat_lv_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The badge is hidden and then shown again straight away, so this branch always
                // ends with the badge visible.
                holder.levelView.setVisibility(View.GONE);
                SpannableStringBuilder text = new SpannableStringBuilder();

                SpannableStringBuilder level = new SpannableStringBuilder("");
                holder.levelView.setVisibility(View.VISIBLE);
                updateLevelView(message, message.isOfficial());
                SpannableStringBuilder content = new SpannableStringBuilder(context.getResources().getString(R.string.message_congratulation));
                content.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                content.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_update)), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder space = new SpannableStringBuilder("* ");
                space.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.deep_red)), 0, space.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Uses getNickName, where the other branches use getName.
                SpannableStringBuilder nickName = new SpannableStringBuilder(message.getNickName());
                nickName.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                nickName.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_username_color)), 0, nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder w2 = new SpannableStringBuilder(context.getResources().getString(R.string.message_update_level_to));
                w2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, w2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                w2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_update)), 0, w2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // Level 5 becomes "5级". A level that arrived as 0 already reads 1 here.
                SpannableStringBuilder newLevel = new SpannableStringBuilder(String.valueOf(message.getLevel()) + "级");
                newLevel.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, newLevel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                newLevel.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_update)), 0, newLevel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The star follows the same business, user and mode-2 rule, and goes before the
                // nickname.
                if (businessId == message.getBusinessId()) {
                    text.append(level).append(" ").append(content).append(" ").append(nickName).append(" ").append(w2).append(newLevel);
                } else {
                    if (message.getOpenId() == userId) {
                        text.append(level).append(" ").append(content).append(" ").append(nickName).append(" ").append(w2).append(newLevel);
                    } else {
                        if (mode == 2) {
                            text.append(level).append(" ").append(content).append(" ").append(space).append(nickName).append(" ").append(w2).append(newLevel);
                        } else {
                            text.append(level).append(" ").append(content).append(" ").append(nickName).append(" ").append(w2).append(newLevel);
                        }
                    }
                }
                holder.contentView.setText(text);
                break;
            }
            // Unlisted types build nothing, and the view passed in is returned as it was.
            default: {
                break;
            }
        }
        // The listener is set again on every bind because a recycled row still holds the handler
        // for its previous message. The anonymous class captures the message for this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announcement rows of type 3 or 7 with a non-empty link open SimpleHtmlActivity,
                // passing the link as the "url" extra.
                if (((message.getType() == 3) || (message.getType() == 7)) && !TextUtils.isEmpty(message.getHref())) {
                    Intent intent = new Intent();
                    intent.putExtra("url", message.getHref());
                    intent.setClass(context, SimpleHtmlActivity.class);
                    context.startActivity(intent);
                }
                // The keyboard is hidden before either profile call runs.
                if ((message.getType() == 4 || message.getType() == 6) && listener != null) {
                    Utils.hiddenKeyBoard(context);
                    // The current room id is compared with the sender's openId. The current user,
                    // and a sender whose openId equals the room id, go to openHomePage;
                    // everyone else goes to viewHomePage.
                    int openId = BaseRoomActivity.getCurrentRoomId();
                    // The tag read here is the ViewHolder stored when the row was inflated. Its
                    // content TextView is passed to the listener together with the sender's
                    // openId.
                    if (message.getOpenId() != UserInfoManager.getUserInfo().getUserId() && (message.getOpenId() != openId)) {
                        listener.viewHomePage(((ViewHolder) v.getTag()).contentView, message.getOpenId());
                    } else {
                        listener.openHomePage(((ViewHolder) v.getTag()).contentView, message.getOpenId());
                    }

                }
            }
        });
        return convertView;
    }

    /**
     * Caches the two TextViews found in a row so recycled rows skip findViewById. Both layouts
     * provide chat_lv_tv for the badge.
     */
    public class ViewHolder {
        public TextView contentView;
        public TextView levelView;
    }

}
