/*
 * Shows saved alarms as RecyclerView rows, each with a character picture, clock time, repeat days
 * or date, volume and vibration state, and an optional coloured memo. The constructor copies the
 * list and reads device and formatter settings. setList and setOnOffList replace the rows and keep
 * a cloned snapshot of the resulting order, which the inner comparator uses to keep rows in place
 * after an on/off refresh. In landscape or on tablets, getItemCount pads the last grid row with
 * empty positions. onBindViewHolder binds those padding positions as invisible cells, and every
 * other position from the matching Item_Alarm.
 */
package com.quavotor.alarmmon.ui.alarmlist;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.data.EnumClass.EnumMonster;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.ResourceManager;
import com.quavotor.alarmmon.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AlarmListAdapter extends RecyclerView.Adapter {
    protected Context mContext;

    /**
     * Rows actually shown, held in the adapter's own ArrayList. Positions at or past its size are
     * grid padding only.
     */
    protected List<Item_Alarm> mList = new ArrayList<>();
    /**
     * Snapshot of the last shown order, built from new Item_Alarm objects by cloneList. Changes
     * made to mList items while binding therefore do not reach it; setOnOffList reads it as the
     * reference order.
     */
    protected List<Item_Alarm> mPreList = new ArrayList<>();
    protected int mResource;
    protected int mOrientation;

    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    private View.OnClickListener mOnCharacterClickListener;

    private Shop mShop;

    /**
     * Static, so all adapter instances share one formatter; each constructor replaces it with one
     * built from the left-time string resource and the default locale.
     */
    private static SimpleDateFormat mSimpleDateFormat;

    /**
     * Number of grid columns, used only by getItemCount to round the row count up to full rows.
     */
    private int mSpanCount = 3;
    private boolean mIsTablet = false;

    /**
     * The three arrays below are parallel and indexed by the alarm's memo colour, 0 to 4.
     * onBindViewHolder clamps any other value to 0 before indexing.
     */
    private static final int[] sMemoTextColors = new int[]{
            R.color.text_color_alarm_list_yellow,
            R.color.text_color_alarm_list_pink,
            R.color.text_color_alarm_list_purple,
            R.color.text_color_alarm_list_blue,
            R.color.text_color_alarm_list_green
    };

    private static final int[] sMemoBackgrounds = new int[]{
            R.drawable.background_memo,
            R.drawable.background_memo_pink,
            R.drawable.background_memo_purple,
            R.drawable.background_memo_blue,
            R.drawable.background_memo_green
    };

    /**
     * Entry 0 is the same colour the time views get by default, so memo colour 0 leaves the clock
     * looking unchanged.
     */
    private static final int[] sMemoAmPmTextColors = new int[] {
            R.color.text_color_alarm_list,

            R.color.text_color_alarm_list_am_pm_pink,
            R.color.text_color_alarm_list_am_pm_purple,
            R.color.text_color_alarm_list_am_pm_blue,
            R.color.text_color_alarm_list_am_pm_green
    };


    /**
     * Copies the given list into mList and leaves mPreList empty, so a setOnOffList call made
     * before any setList has no reference order.
     */
    public AlarmListAdapter(Context context, List<Item_Alarm> list,
                            int resource, int orientation,
                            View.OnClickListener onClickListener,
                            View.OnLongClickListener onLongClickListener,
                            View.OnClickListener onCharacterClickListener) {
        super();

        mContext = context;
        mList.addAll(list);
        mResource = resource;
        mOrientation = orientation;
        mOnClickListener = onClickListener;
        mOnLongClickListener = onLongClickListener;
        mOnCharacterClickListener = onCharacterClickListener;
        // Built here because it needs a Context; it formats the remaining time of quick alarms in
        // onBindViewHolder.
        mSimpleDateFormat = new SimpleDateFormat(mContext.getString(R.string.alarmlist_quick_alarm_left_time), Locale.getDefault());

        // Read once, so a later change of this resource value is not seen by this adapter.
        mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public int getItemCount() {
        try {
            // Padding is only added in the grid layouts. For example, 3 columns and 7 alarms gives
            // mod 1, so the count is 7 + 2 = 9, and positions 7 and 8 become blank cells. With 2
            // alarms, count is not above 3, so 2 is returned and no padding is added.
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE || mIsTablet) {
                if (mSpanCount > 0) {
                    int count = mList.size();
                    int mod = count % mSpanCount;

                    if (count > mSpanCount && mod > 0) {
                        return count + (mSpanCount - mod);
                    } else {
                        return count;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mList.size();
    }

    /**
     * The new value is used the next time getItemCount runs; callers must also refresh the adapter
     * for the padding to change on screen.
     */
    public void setSpanCount(int spanCount) {
        if (mSpanCount > 0) {
            mSpanCount = spanCount;
        }
    }

    /**
     * Returns null for the padding positions that getItemCount adds past the end of mList;
     * onBindViewHolder uses that null to draw a blank cell.
     */
    public Item_Alarm getItem(int position) {
        if (position < mList.size())
            return mList.get(position);
        else
            return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mResource, parent, false);
        return new AlarmItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlarmItemViewHolder viewHolder = (AlarmItemViewHolder) holder;

        Item_Alarm itemAlarm = getItem(position);
        // Padding cell: hidden but still taking its grid slot. No listeners or tag are set, so a
        // recycled holder may still carry the old ones.
        if (itemAlarm == null) {
            viewHolder.rootView.setVisibility(View.INVISIBLE);
        } else {
            // Dated alarms that are already past are switched off here, at bind time, on the item
            // in mList itself. The change is not passed back to any store.
            if (!TextUtils.isEmpty(itemAlarm.getDate())) {
                Calendar alarm = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/ddHHmm");
                try {
                    // Date and time are joined before parsing, e.g. "2024/05/01" + "0730" becomes
                    // "2024/05/010730", which matches the pattern. A parse failure leaves the on
                    // state unchanged.
                    alarm.setTime(sdf.parse(itemAlarm.getDate() + itemAlarm.getTime()));

                    Calendar cur = Calendar.getInstance();
                    if (cur.after(alarm)) {
                        itemAlarm.setOn(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            viewHolder.rootView.setVisibility(View.VISIBLE);

            // The same listener objects serve every row; the position tag is the only per-row data
            // attached to the view.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(mOnClickListener);
            viewHolder.itemView.setOnLongClickListener(mOnLongClickListener);

            Item_Alarm.AlarmType alarmType = itemAlarm.getType();
            // Lotte Mart alarms are forced to the lottemart monster before the image lookup below,
            // so that lookup uses that value.
            if (alarmType == Item_Alarm.AlarmType.ALARM_TYPE_LOTTE_MART) {
                itemAlarm.setMonsterEnum(EnumMonster.lottemart.ordinal());
            }

            viewHolder.itemView.setSelected(itemAlarm.isOn());

            // Off alarms are faded to 40% opacity; setSelected above also lets the row's state
            // drawables reflect on/off.
            if (itemAlarm.isOn()) {
                viewHolder.itemView.setAlpha(1.0f);
            } else {
                viewHolder.itemView.setAlpha(0.4f);
            }

            alarmType = itemAlarm.getType();

            // 해당 캐릭터의 번호에 해당하는 캐릭터 이미지 설정
            int characterSuccessImage = AccountManager.CharacterList.getEmbeddedMonsterSuccessFailImage(itemAlarm.getMonsterEnum(),
                    true, !TextUtils.isEmpty(itemAlarm.getDIYsound()));

            if (alarmType == Item_Alarm.AlarmType.ALARM_TYPE_LOTTE_MART) {
                // lottemart
                viewHolder.characterImageView.setImageResource(R.drawable.icon_lotte_mart_setting);

                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE || mIsTablet) {
                    viewHolder.characterImageView.setBackgroundResource(R.drawable.background_alarm_list_normal_character_land);
                } else {
                    viewHolder.characterImageView.setBackgroundResource(R.drawable.background_alarm_list_normal_character);
                }
            } else {
                // normal alarm
                if (alarmType == Item_Alarm.AlarmType.ALARM_TYPE_NORMAL &&
                        characterSuccessImage != 0) {
                    viewHolder.characterImageView.setImageResource(characterSuccessImage);

                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE || mIsTablet) {
                        viewHolder.characterImageView.setBackgroundResource(R.drawable.background_alarm_list_normal_character_land);
                    } else {
                        viewHolder.characterImageView.setBackgroundResource(R.drawable.background_alarm_list_normal_character);
                    }
                } else if (alarmType == Item_Alarm.AlarmType.ALARM_TYPE_QUICK) {
                    // quick alarm
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE || mIsTablet) {
                        viewHolder.characterImageView.setImageResource(R.drawable.icon_list_quick);
                        viewHolder.characterImageView.setBackgroundResource(R.drawable.background_alarm_list_normal_character_land);
                    } else {
                        // In portrait, the quick icon is the background and the foreground image
                        // is cleared, so a recycled holder shows no leftover character.
                        viewHolder.characterImageView.setBackgroundResource(R.drawable.icon_quick);
                        viewHolder.characterImageView.setImageResource(0);
                    }
                } else {
                    // other characters
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE || mIsTablet) {
                        viewHolder.characterImageView.setBackgroundResource(R.drawable.background_alarm_list_normal_character_land);
                    } else {
                        viewHolder.characterImageView.setBackgroundResource(R.drawable.background_alarm_list_normal_character);
                    }

                    // First tries a local drawable for the monster. If that throws, it searches
                    // the shop's monster list for the same enum and loads its success image with
                    // Glide. With no shop or no match, it uses the default icon.
                    try {
                        viewHolder.characterImageView.setImageDrawable(ResourceManager.getCharacterDrawable(mContext, itemAlarm.getMonsterEnum()));
                    } catch (Exception e) {
                        boolean isFindCharacter = false;
                        if (mShop != null) {
                            for (Shop.Monster monster : mShop.getCharacterMonsterList()) {
                                if (monster.getMonsterEnum() == itemAlarm.getMonsterEnum()) {
                                    isFindCharacter = true;

                                    Glide.with(mContext)
                                            .load(monster.getSuccessImageLink())
                                            .placeholder(R.drawable.icon_pico_setting)
                                            .error(R.drawable.icon_pico_setting)
                                            .into(viewHolder.characterImageView);

                                    break;
                                }
                            }
                        }

                        if (!isFindCharacter) {
                            viewHolder.characterImageView.setImageResource(R.drawable.icon_pico_setting);
                        }
                    }
                }
            }

            // Vibration 상태 적용
            viewHolder.vibrateImageView.setVisibility(itemAlarm.isVibration() ? View.VISIBLE : View.INVISIBLE);

            // Both bars and the sound icons are reset to GONE first because holders are recycled;
            // only volume-enabled rows turn them back on.
            int visible = View.GONE;
            viewHolder.soundVolumeProgressBar.setVisibility(View.GONE);
            viewHolder.soundVolumeDisableProgressBar.setVisibility(View.GONE);

            // Volume(Sound) 상태 적용
            if (itemAlarm.isVolume()) {
                visible = View.VISIBLE;

                int loudness = itemAlarm.getLoudness();
                viewHolder.soundVolumeProgressBar.setProgress(loudness);
                viewHolder.soundVolumeDisableProgressBar.setProgress(loudness);

                // Both bars show the same loudness; the on bar is shown for active alarms and the
                // disabled-style bar for inactive ones, never both.
                viewHolder.soundVolumeProgressBar.setVisibility(itemAlarm.isOn() ? View.VISIBLE : View.GONE);
                viewHolder.soundVolumeDisableProgressBar.setVisibility(itemAlarm.isOn() ? View.GONE : View.VISIBLE);
            }

            viewHolder.soundImageView.setVisibility(visible);
            viewHolder.bellView.setVisibility(visible);

            boolean isAM = itemAlarm.isAM();
            int hour = itemAlarm.getHour(); // 처음시간 단위 12
            int minutes = itemAlarm.getMinute();
            String time = itemAlarm.getTime();

            // AM/PM labels are enabled, not hidden, so their colour state list marks which half of
            // the day applies.
            viewHolder.amTextView.setEnabled(isAM);
            viewHolder.pmTextView.setEnabled(!isAM);
            // Colours are reset to the default list on every bind; the non-quick branch below may
            // then replace them with memo colours.
            viewHolder.amTextView.setTextColor(mContext.getResources().getColorStateList(R.color.text_color_alarm_list));
            viewHolder.pmTextView.setTextColor(mContext.getResources().getColorStateList(R.color.text_color_alarm_list));
            viewHolder.clockTextView.setTextColor(mContext.getResources().getColorStateList(R.color.text_color_alarm_list));

            // A stored "1" means 24-hour display; any other value, or no value, falls back to "0"
            // and the 12-hour layout.
            String key24Hour = CommonUtil.getPropertyThruProcess(mContext, "KeyUsing24Hour", "0");
            if (key24Hour.equals("1")) {
                // 24 hour
                viewHolder.amTextView.setVisibility(View.GONE);
                viewHolder.pmTextView.setVisibility(View.GONE);

                String hourStr;

                // 오후이면 12시간을 더함 (오후 12시는 그대로, 오전 12시는 0시)
                if (hour != 12 && !isAM) {
                    hour += 12;
                } else if (hour == 12 && isAM) {
                    hour = 0;
                }

                hourStr = String.format("%02d", hour);

                StringBuilder sb = new StringBuilder(hourStr);
                sb.append(":").append(String.format("%02d", minutes));
                String hourText = sb.toString();
                viewHolder.clockTextView.setText(hourText);
            } else {
                // 12 hour
                viewHolder.amTextView.setVisibility(View.VISIBLE);
                viewHolder.pmTextView.setVisibility(View.VISIBLE);

                // In 12-hour mode the hour is shown as stored, zero-padded, e.g. 7:30 PM shows
                // "07:30" with the PM label enabled.
                String hourStr = String.format("%02d", hour);

                StringBuilder sb = new StringBuilder(hourStr);
                sb.append(":").append(String.format("%02d", minutes));
                String hourText = sb.toString();
                viewHolder.clockTextView.setText(hourText);
            }

            // Quick alarms show the time left instead of days, date or memo.
            if (alarmType == Item_Alarm.AlarmType.ALARM_TYPE_QUICK) {

                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE || mIsTablet) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.bg_list_on_quick);
                }

                viewHolder.memoTextView.setVisibility(View.GONE);
                viewHolder.daysLayout.setVisibility(View.GONE);

                Calendar alarm = Calendar.getInstance();
                // getTime() is read as HHmm in 24-hour form, e.g. "1430" sets hour 14, minute 30,
                // on today's date.
                alarm.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
                alarm.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));
                alarm.set(Calendar.SECOND, 0);

                Calendar cur = Calendar.getInstance();
                cur.set(Calendar.SECOND, 0);

                // Milliseconds from now to today's alarm time, both with seconds zeroed. Example:
                // now 10:00 and alarm "1130" gives 5,400,000 ms.
                long diff = alarm.getTime().getTime() - cur.getTime().getTime();

                // The difference is then written back into cur as a clock time in the AM half, so
                // the formatter can print it as hours and minutes.
                cur.set(Calendar.AM_PM, Calendar.AM);

                long diffSeconds = diff / 1000;
                long diffMinutes = diffSeconds / 60;
                long diffHours = diffMinutes / 60;

                // 남은 시간을 시:분 형태로 표시하기 위해 cur에 설정
                cur.set(Calendar.HOUR, (int) diffHours);
                // Continuing the example: 5,400,000 ms gives 90 minutes and 1 hour, so cur becomes
                // 01:30 AM. The following getTime() makes the Calendar recompute its fields before
                // formatting.
                cur.set(Calendar.MINUTE, (int) (diffMinutes - diffHours * 60));
                cur.getTime();

                String result = mSimpleDateFormat.format(cur.getTime());

                viewHolder.informationTextView.setTypeface(Typeface.DEFAULT);
                viewHolder.informationTextView.setTextColor(mContext.getResources().getColorStateList(R.color.text_color_alarm_list));
                viewHolder.informationTextView.setText(result);
                viewHolder.informationTextView.setSelected(true);
                viewHolder.informationTextView.setEnabled(true);
                viewHolder.informationTextView.setVisibility(View.VISIBLE);
            } else {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE || mIsTablet) {
                    // Landscape or tablet rows get the plain background here; the quick branch
                    // sets its own, so recycled rows switch correctly.
                    viewHolder.itemView.setBackgroundResource(R.drawable.bg_list);
                }

                boolean isRepeat = itemAlarm.isRepeat();
                boolean isDay = false;

                // All three flags start from isRepeat and are cleared by the loop, so none can be
                // true for a non-repeating alarm.
                boolean isEveryday = isRepeat;
                boolean isWeekdays = isRepeat;
                boolean isWeekends = isRepeat;
                boolean isDays[] = {itemAlarm.isMonday(), itemAlarm.isTuesday(), itemAlarm.isWednesday(),
                        itemAlarm.isThursday(), itemAlarm.isFriday(), itemAlarm.isSaturday(), itemAlarm.isSunday()
                };
                // Indexes 0 to 4 are Monday to Friday and 5 and 6 are Saturday and Sunday. A set
                // weekday rules out weekends-only, a set weekend day rules out weekdays-only, and
                // any unset day rules out everyday and its own group. Example: Monday to Friday
                // set, weekend unset, leaves only isWeekdays true.
                for (int i = 0; i < 7; i++) {
                    if (isDays[i]) {
                        if (i < 5) {
                            isWeekends = false;
                        } else {
                            isWeekdays = false;
                        }
                    } else {
                        if (i < 5) {
                            isEveryday = false;
                            isWeekdays = false;
                        } else {
                            isEveryday = false;
                            isWeekends = false;
                        }
                    }
                }

                // A repeating alarm that fits none of the three groups, e.g. Monday and Wednesday
                // only, shows single day labels instead. With no day set, all three flags are
                // false, so it also lands here with every label disabled.
                if (isRepeat && !(isEveryday || isWeekdays || isWeekends)) {
                    isDay = true;
                }

                if (isDay) {
                    boolean isDays2[] = {itemAlarm.isMonday(), itemAlarm.isTuesday(), itemAlarm.isWednesday(),
                            itemAlarm.isThursday(), itemAlarm.isFriday(), itemAlarm.isSaturday(), itemAlarm.isSunday()
                    };

                    // Enabled state, not visibility, marks the chosen days, in the same
                    // Monday-first order as dayTextViews.
                    for (int i = 0; i < 7; i++) {
                        viewHolder.dayTextViews[i].setEnabled(isDays2[i]);
                    }
                }

                // A set date takes priority over repeat days: the date string is shown as-is and
                // the day row is hidden.
                String dateString = itemAlarm.getDate();
                if (TextUtils.isEmpty(dateString)) {
                    if (isDay) {
                        viewHolder.daysLayout.setVisibility(View.VISIBLE);
                        viewHolder.informationTextView.setVisibility(View.GONE);
                    } else {
                        viewHolder.daysLayout.setVisibility(View.GONE);

                        viewHolder.informationTextView.setTypeface(Typeface.DEFAULT);
                        viewHolder.informationTextView.setVisibility(View.VISIBLE);
                        viewHolder.informationTextView.setEnabled(true);

                        if (isEveryday) {
                            viewHolder.informationTextView.setText(R.string.alarmlist_everyday);
                        } else if (isWeekdays) {
                            viewHolder.informationTextView.setText(R.string.alarmlist_weekdays);
                        } else if (isWeekends) {
                            viewHolder.informationTextView.setText(R.string.alarmlist_weekends);
                        } else if (!isRepeat) {
                            viewHolder.informationTextView.setText(R.string.alarmlist_NoRepeat);
                            viewHolder.informationTextView.setEnabled(false);
                        }
                    }
                } else {
                    viewHolder.daysLayout.setVisibility(View.GONE);
                    viewHolder.informationTextView.setVisibility(View.VISIBLE);
                    viewHolder.informationTextView.setText(dateString);
                    viewHolder.informationTextView.setEnabled(true);
                }

                // Hidden first because holders are recycled; only rows with a memo, or Lotte Mart
                // rows, turn it back on below.
                viewHolder.memoTextView.setVisibility(View.GONE);

                int memoColor = itemAlarm.getMemoColor();
                // Out-of-range colours fall back to 0, so the three colour arrays can be indexed
                // safely.
                if (memoColor < 0 || memoColor >= sMemoTextColors.length) {
                    memoColor = 0;
                }

                viewHolder.informationTextView.setTextColor(mContext.getResources().getColorStateList(sMemoTextColors[memoColor]));

                viewHolder.amTextView.setTextColor(mContext.getResources().getColorStateList(sMemoAmPmTextColors[memoColor]));
                viewHolder.pmTextView.setTextColor(mContext.getResources().getColorStateList(sMemoAmPmTextColors[memoColor]));
                viewHolder.clockTextView.setTextColor(mContext.getResources().getColorStateList(sMemoAmPmTextColors[memoColor]));

                for (int i = 0; i < viewHolder.dayTextViews.length; i++) {
                    viewHolder.dayTextViews[i].setTextColor(mContext.getResources().getColorStateList(sMemoTextColors[memoColor]));
                }

                String memo = itemAlarm.getMemo();
                // With no memo, only Lotte Mart alarms show text, the fixed promotion message;
                // other rows keep the memo hidden.
                if (TextUtils.isEmpty(memo)) {
                    // memo 설정 없이 lotte mart 일 때는 default 값을 넣어주게 됨.
                    if (itemAlarm.getType() == Item_Alarm.AlarmType.ALARM_TYPE_LOTTE_MART) {
                        // Only a portrait phone draws the memo as a coloured note with its own
                        // background. Landscape or tablet rows draw plain coloured text and clear
                        // the background.
                        if (mOrientation != Configuration.ORIENTATION_PORTRAIT
                                || mIsTablet) {
                            viewHolder.memoTextView.setTextColor(mContext.getResources().getColorStateList(sMemoAmPmTextColors[memoColor]));
                            viewHolder.memoTextView.setBackgroundResource(0);
                        } else {
                            // On the coloured note, colour 0 uses the dedicated memo colour and
                            // the other four use white text.
                            viewHolder.memoTextView.setTextColor(mContext.getResources().getColorStateList(memoColor == 0 ? R.color.text_color_alarm_list_memo : android.R.color.white));
                            viewHolder.memoTextView.setBackgroundResource(sMemoBackgrounds[memoColor]);
                        }

                        viewHolder.memoTextView.setText(R.string.lottemart_promotion_message);
                        viewHolder.memoTextView.setVisibility(View.VISIBLE);
                        viewHolder.memoTextView.setSelected(true);
                    }
                } else {
                    if (mOrientation != Configuration.ORIENTATION_PORTRAIT
                            || mIsTablet) {
                        viewHolder.memoTextView.setTextColor(mContext.getResources().getColorStateList(sMemoAmPmTextColors[memoColor]));
                        viewHolder.memoTextView.setBackgroundResource(0);
                    } else {
                        viewHolder.memoTextView.setTextColor(mContext.getResources().getColorStateList(memoColor == 0 ? R.color.text_color_alarm_list_memo : android.R.color.white));
                        viewHolder.memoTextView.setBackgroundResource(sMemoBackgrounds[memoColor]);
                    }
                    viewHolder.memoTextView.setText(memo);
                    viewHolder.memoTextView.setVisibility(View.VISIBLE);
                }
            }

            // The character area has its own position tag and listener, separate from the
            // whole-row click handlers set earlier.
            viewHolder.characterHoverImageView.setTag(position);
            viewHolder.characterHoverImageView.setOnClickListener(mOnCharacterClickListener);
        }
    }

    public void setShop(Shop shop) {
        mShop = shop;
    }

    /**
     * Takes the new order as given, then snapshots it so a later setOnOffList can keep it.
     */
    public void setList(List<Item_Alarm> list) {

        mList.clear();
        mList.addAll(list);

        mPreList = cloneList(mList);

        notifyDataSetChanged();
    }

    /**
     * Sorts the caller's list in place to match the previous snapshot's order by id. Alarms
     * missing from the snapshot get index -1 and so go first, keeping their own order because
     * Collections.sort is stable. The snapshot is then replaced with the new order.
     */
    public void setOnOffList(List<Item_Alarm> list) {

        // 이전 목록의 순서대로 정렬
        Collections.sort(list, new AlarmListCompare(mPreList));

        mList.clear();
        mList.addAll(list);

        mPreList = cloneList(mList);

        notifyDataSetChanged();
    }

    /**
     * Builds a new Item_Alarm for each entry from its getters, so the snapshot does not share
     * objects with mList, and later changes such as setOn(false) during binding do not reach it.
     */
    private List<Item_Alarm> cloneList(List<Item_Alarm> list) {
        List<Item_Alarm> clonedList = new ArrayList<>(list.size());

        for (Item_Alarm alarm : list) {
            clonedList.add(new Item_Alarm(alarm.getId(), alarm.getLoudness(), alarm.getSnooze(), alarm.getMonsterEnum(), alarm.getTime(), alarm.isOn(), alarm.isRepeat(),
                    alarm.isVolume(), alarm.isVibration(),
                    alarm.isSunday(), alarm.isMonday(), alarm.isTuesday(), alarm.isWednesday(), alarm.isThursday(), alarm.isFriday(), alarm.isSaturday(), alarm.getType(), alarm.getMemo(), alarm.getLevel(),
                    alarm.getMemoColor(), alarm.getDate(), alarm.getDIYsound(), alarm.getUseNoGameAlarm()));
        }

        return clonedList;
    }

    /**
     * Looks up every row view once per holder, so onBindViewHolder can reuse them when rows are
     * recycled.
     */
    class AlarmItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView characterImageView;
        public View characterHoverImageView;
        public TextView amTextView;
        public TextView pmTextView;
        public TextView clockTextView;
        public View vibrateImageView;
        public View bellView;
        public View soundImageView;
        public ProgressBar soundVolumeProgressBar;
        public ProgressBar soundVolumeDisableProgressBar;
        public View daysLayout;
        public TextView informationTextView;
        public TextView memoTextView;
        public TextView[] dayTextViews;

        public AlarmItemViewHolder(View view) {
            super(view);

            rootView = view.findViewById(R.id.content_root_view);
            characterImageView = view.findViewById(R.id.characterImageView);
            characterHoverImageView = view.findViewById(R.id.characterHoverView);
            amTextView = view.findViewById(R.id.amTextView);
            pmTextView = view.findViewById(R.id.pmTextView);
            clockTextView = view.findViewById(R.id.clockTextView);
            vibrateImageView = view.findViewById(R.id.vibrateImageView);
            bellView = view.findViewById(R.id.bellView);
            soundImageView = view.findViewById(R.id.soundImageView);
            soundVolumeProgressBar = view.findViewById(R.id.soundVolumeProgressBar);
            soundVolumeDisableProgressBar = view.findViewById(R.id.soundVolumeDisableProgressBar);
            daysLayout = view.findViewById(R.id.daysLayout);
            informationTextView = view.findViewById(R.id.informationTextView);
            memoTextView = view.findViewById(R.id.memoTextView);

            // Fixed Monday-to-Sunday order, matching the isDays arrays built in onBindViewHolder.
            dayTextViews = new TextView[7];

            dayTextViews[0] = view.findViewById(R.id.mondayTextView);
            dayTextViews[1] = view.findViewById(R.id.tuesdayTextView);
            dayTextViews[2] = view.findViewById(R.id.wednesdayTextView);
            dayTextViews[3] = view.findViewById(R.id.thursdayTextView);
            dayTextViews[4] = view.findViewById(R.id.fridayTextView);
            dayTextViews[5] = view.findViewById(R.id.saturdayTextView);
            dayTextViews[6] = view.findViewById(R.id.sundayTextView);
        }
    }

    /**
     * Orders alarms by where an alarm with the same id sits in a reference list. The reference is
     * kept as a reference, not copied, so it must not change during a sort.
     */
    class AlarmListCompare implements Comparator<Item_Alarm> {
        private List<Item_Alarm> baseList;

        public AlarmListCompare(List<Item_Alarm> list) {
            baseList = new ArrayList<>();
            baseList = list;
        }

        @Override
        public int compare(Item_Alarm lhs, Item_Alarm rhs) {
            return Integer.valueOf(indexOf(lhs)).compareTo(Integer.valueOf(indexOf(rhs)));
        }

        /**
         * Linear search by id, so each comparison costs up to the reference list's length; returns
         * -1 when no entry matches.
         */
        private int indexOf(Item_Alarm alarm) {
            int index = -1;
            try {
                for (int i = 0; i < baseList.size(); i++) {
                    if (baseList.get(i).getId() == alarm.getId()) {
                        index = i;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return index;
        }
    }
}
