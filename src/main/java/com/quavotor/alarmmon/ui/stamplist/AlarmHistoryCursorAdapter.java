/*
 * Shows a cursor of alarm stamp rows as a list in which rows are grouped under a header for their
 * calendar week of the month. makeHeaderSection walks the cursor once, after either notify
 * override reloads it, and builds two parallel indexes: a map from list position to header, and a
 * list from list position to cursor row. getItem uses them to return a header or to move the
 * shared cursor to a row, and getView then reads that row through getItemObject. The cursor's
 * position is therefore state that each call leaves for the next, and row backgrounds are chosen
 * by looking at the neighbouring list entries.
 */
package com.quavotor.alarmmon.ui.stamplist;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.data.Item_Stamp;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.ExceptionTrackingManager;
import com.quavotor.alarmmon.manager.ResourceManager;
import com.quavotor.alarmmon.util.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlarmHistoryCursorAdapter extends BaseAdapter {
    private Cursor mCursor;
    /**
     * Maps list position to the header shown there; its size is the number of headers, which
     * getCount adds to the cursor's row count.
     */
    private Map<Integer, HeaderSection> mMapHeaderSection = new HashMap<Integer, HeaderSection>();
    /**
     * Maps a week key (year * 10000 + month * 100 + week) to its header, used only to tell whether
     * a week already has a header.
     */
    private Map<Integer, HeaderSection> mMapHeaderSection2 = new HashMap<Integer, HeaderSection>();
    /**
     * Indexed by list position: for a data row the value is its cursor position; for a header the
     * slot holds the header's own list position, which only keeps later indexes aligned, since
     * getItem checks the header map first.
     */
    private List<Integer> mCursorPositionList = new ArrayList<Integer>();
    private Context mContext;

    /**
     * Column indexes, filled by makeHeaderSection; getColumnIndex gives -1 for a missing column,
     * which getItemObject checks for point and result number.
     */
    private int idxId;
    private int idxMonster;
    private int idxSecond;
    private int idxAlarmTime;
    private int idxMemo;
    private int idxPoint;
    private int idxResultNumber;
    private int idxReserved1;
    private int idxReserved2;

    /**
     * Indexed by week of month minus one, so weeks 1 to 6 map to the six entries.
     */
    private static final int[] WEEK_OF_DAY_TEXT = {
            R.string.alarmhistory_week1,
            R.string.alarmhistory_week2,
            R.string.alarmhistory_week3,
            R.string.alarmhistory_week4,
            R.string.alarmhistory_week5,
            R.string.alarmhistory_week6
    };

    /**
     * Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so the value minus one indexes
     * this array, starting with Sunday.
     */
    private static final int[] DAY_OF_WEEK_TEXT_RESOURCE_IDS = {
            R.string.alarmlist_Sunday,
            R.string.alarmlist_Monday,
            R.string.alarmlist_Tuesday,
            R.string.alarmlist_Wednesday,
            R.string.alarmlist_Thursday,
            R.string.alarmlist_Friday,
            R.string.alarmlist_Saturday
    };

    /**
     * Optional; set through setShop and read only when no local result image can be loaded.
     */
    private Shop mShop;

    /**
     * The header indexes stay empty until notifyDataSetChanged or notifyDataSetInvalidated runs,
     * and both replace this cursor with a freshly loaded one.
     */
    public AlarmHistoryCursorAdapter(Context context, Cursor cursor) {

        mContext = context;
        mCursor = cursor;
    }

    /**
     * With rows, the count is rows plus headers: three rows over two weeks give five entries. Any
     * exception from the cursor, such as a null cursor, yields 0.
     */
    @Override
    public int getCount() {
        try {
            if (mCursor.getCount() == 0) {
                return 0;
            } else {
                return mCursor.getCount() + mMapHeaderSection.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns the header for a header position; otherwise moves the shared cursor to the row and
     * returns the cursor itself, so the caller must read the row before the next getItem call
     * moves it. Returns null while the position list is empty, as before the first notify call.
     */
    @Override
    public Object getItem(int position) {
        if (mMapHeaderSection.containsKey(position)) {
            return mMapHeaderSection.get(position);
        } else {
            if (mCursorPositionList.size() > 0) {
                mCursor.moveToPosition(mCursorPositionList.get(position));
                return mCursor;
            }
        }

        return null;
    }

    /**
     * Reads whatever row the cursor is on now, so it must follow a getItem call for the wanted
     * position. Point and result number default to 0 when their columns are absent, and a memo
     * that cannot be read stays empty after logging.
     */
    public Item_Stamp getItemObject() {
        int id = mCursor.getInt(idxId);
        int monster = mCursor.getInt(idxMonster);
        String second = mCursor.getString(idxSecond);
        long alarmTime = mCursor.getLong(idxAlarmTime);

        String memo = "";
        try {
            memo = mCursor.getString(idxMemo);
        } catch (Exception e) {
            ExceptionTrackingManager.logException(e);
        }
        int point = 0;
        if (idxPoint != -1) {
            point = mCursor.getInt(idxPoint);
        }
        int resultNumber = 0;
        if (idxResultNumber != -1) {
            resultNumber = mCursor.getInt(idxResultNumber);
        }

        String reserved1 = mCursor.getString(idxReserved1);
        String reserved2 = mCursor.getString(idxReserved2);

        Item_Stamp itemObj = new Item_Stamp(id, monster, second, alarmTime, memo, point, resultNumber, reserved1, reserved2);
        return itemObj;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Headers show the week label; data rows show day, time, lap time and a result image. Order
     * matters: getItem(position) positions the cursor before getItemObject reads it, and the
     * neighbour lookups below move the cursor again, so the current row is read first.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = getItem(position);

        if (item instanceof HeaderSection) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_alarm_history_week, parent, false);
            }

            // A header may carry week 0, because the week rules here can give a month's first days
            // week 0. The range check below then clears the header text.
            int weekOfMonth = ((HeaderSection) item).weekOfMonth - 1;

            TextView weekOfMonthTextView = (TextView) convertView.findViewById(R.id.weekOfMonthTextView);
            // Week 1 becomes index 0 and week 6 index 5; the label is also blanked for any week
            // above 6.
            if (weekOfMonthTextView != null && weekOfMonth < WEEK_OF_DAY_TEXT.length && weekOfMonth >= 0)
                weekOfMonthTextView.setText(CommonUtil.getStringResource(mContext, WEEK_OF_DAY_TEXT[weekOfMonth]));
            else if (weekOfMonthTextView != null)
                weekOfMonthTextView.setText("");
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_alarm_history_week_item, parent, false);
            }

            TextView weekTextView = (TextView) convertView.findViewById(R.id.weekTextView);
            TextView dayTextView = (TextView) convertView.findViewById(R.id.dayTextView);
            TextView AMPMTextView = (TextView) convertView.findViewById(R.id.AMPMTextView);
            TextView timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            TextView rapTimeTextView = (TextView) convertView.findViewById(R.id.rapTimeTextView);
            TextView successTextView = (TextView) convertView.findViewById(R.id.successTextView);
            ImageView successImageView = (ImageView) convertView.findViewById(R.id.successImageView);

            View weekItemLayout = convertView.findViewById(R.id.weekItemLayout);
            View weekItemBg = convertView.findViewById(R.id.weekItem_bg);

            Item_Stamp itemObj = getItemObject();
            Calendar calendar = itemObj.getCalendar();

            final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // Passing an int to setText loads it as a string resource; e.g. TUESDAY = 3 picks
            // index 2.
            weekTextView.setText(DAY_OF_WEEK_TEXT_RESOURCE_IDS[dayOfWeek - 1]);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            dayTextView.setText(String.valueOf(dayOfMonth));
            weekTextView.setVisibility(View.VISIBLE);
            dayTextView.setVisibility(View.VISIBLE);

            // Backgrounds form one box per week: top for a row under a header, mid for later rows,
            // bot for the last row before the next header or the list end, single for a row alone.
            // Position 0 is a header whenever rows exist, so a prevPos of 0 counts as a header.
            int prevPos = position - 1;
            if (prevPos > 0) {
                Object prev = getItem(prevPos);
                if (prev != null && !(prev instanceof HeaderSection)) {
                    // getItem(prevPos) has just moved the cursor to the previous row, so this
                    // reads that row; a row on the same day as the one above hides its weekday and
                    // date.
                    Item_Stamp prevItemObj = getItemObject();
                    Calendar prevCalendar = prevItemObj.getCalendar();
                    int prevDayOfMonth = prevCalendar.get(Calendar.DAY_OF_MONTH);
                    if (prevDayOfMonth == dayOfMonth) {
                        weekTextView.setVisibility(View.INVISIBLE);
                        dayTextView.setVisibility(View.INVISIBLE);

                    }

                    weekItemBg.setBackgroundResource(R.drawable.box_record_mid);
                } else {
                    weekItemBg.setBackgroundResource(R.drawable.box_record_top);
                }
            } else {
                weekItemBg.setBackgroundResource(R.drawable.box_record_top);
            }

            // When the next entry is a header, this overrides the top or mid choice: cur is the
            // previous entry again, so a row with a data row above becomes bot and one right under
            // a header becomes single. If the next entry is a row, the earlier choice stays.
            int nextPos = position + 1;
            if (nextPos < getCount()) {
                Object next = getItem(nextPos);
                if (next != null && next instanceof HeaderSection) {
                    Object cur = getItem(prevPos);
                    if (cur != null && !(cur instanceof HeaderSection)) {
                        weekItemBg.setBackgroundResource(R.drawable.box_record_bot);
                    } else {
                        weekItemBg.setBackgroundResource(R.drawable.box_record_single);
                    }
                }
            } else {
                // For the last entry, the list end stands in for the next header, with the same
                // rule as above.
                if (prevPos > 0) {
                    Object prev = getItem(prevPos);
                    if (prev != null && !(prev instanceof HeaderSection)) {
                        weekItemBg.setBackgroundResource(R.drawable.box_record_bot);
                    } else {
                        weekItemBg.setBackgroundResource(R.drawable.box_record_single);
                    }
                } else {
                    weekItemBg.setBackgroundResource(R.drawable.box_record_single);
                }
            }

            weekItemLayout.requestLayout();

            // The stored flag is "1" for 24-hour time and defaults to "0"; e.g. hour 7, minute 5
            // shows "07:05" with the AM/PM label removed from the layout.
            boolean using24Hours = CommonUtil.getPropertyThruProcess(mContext, "KeyUsing24Hour", "0").equals("1");
            if (using24Hours) {
                AMPMTextView.setVisibility(View.GONE);
                timeTextView.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            } else {
                AMPMTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(itemObj.getHHmm());
                AMPMTextView.setText(calendar.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()));
            }

            boolean isSuccess = itemObj.isSuccess();

            rapTimeTextView.setText(itemObj.getSecond());
            rapTimeTextView.setSelected(isSuccess);

            successTextView.setText(CommonUtil.getStringResource(mContext, isSuccess ? R.string.alarmhistory_result_success : R.string.alarmhistory_result_failure));
            successTextView.setSelected(isSuccess);
            successTextView.setVisibility(View.GONE);

            // A value of 0 means no bundled image exists for this monster and result, which sends
            // the lookup on to ResourceManager.
            int embeddedSuccessFailImage = AccountManager.CharacterList.getEmbeddedMonsterSuccessFailImage(itemObj.getMonsterEnum(), isSuccess, false);
            if (embeddedSuccessFailImage != 0) {
                successImageView.setImageResource(embeddedSuccessFailImage);
            } else {
                try {
                    Drawable drawable = ResourceManager.getResultListDrawable(mContext, itemObj.getMonsterEnum(), isSuccess);
                    successImageView.setImageDrawable(drawable);
                } catch (Exception e) {
                    // Fall back to the shop's remote images, then to the bundled default icons
                    boolean isFound = false;
                    if (mShop != null) {
                        for (Shop.Monster monster : mShop.getCharacterMonsterList()) {
                            if (monster.getMonsterEnum() == itemObj.getMonsterEnum()) {
                                isFound = true;
                                String imageUrl = isSuccess ? monster.getSuccessImageLink() : monster.getFailureImageLink();
                                // Glide loads the link asynchronously and shows the default icon
                                // if loading fails; the first monster with a matching enum wins.
                                Glide.with(mContext).load(imageUrl).error(R.drawable.icon_pico_setting).into(successImageView);
                                break;
                            }
                        }
                    }

                    // With no shop or no matching monster, the bundled icons stand in, chosen by
                    // result.
                    if (isFound == false) {
                        int imageResId = isSuccess ? R.drawable.icon_pico_setting : R.drawable.icon_pico_fail;
                        successImageView.setImageResource(imageResId);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Two view types, headers and data rows, so a recycled view is only handed back to getView for
     * an entry with the same layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 0 marks a header and 1 a data row, matching the two layouts getView inflates.
     */
    @Override
    public int getItemViewType(int position) {
        if (mMapHeaderSection.containsKey(position)) {
            return 0;
        }

        return 1;
    }

    /**
     * Reloads the cursor and rebuilds the header indexes before the list is told to redraw, so
     * getCount and getItem see the new rows.
     */
    @Override
    public void notifyDataSetChanged() {
        mCursor = CommonUtil.getStampCursor(mContext);

        makeHeaderSection();

        super.notifyDataSetChanged();
    }

    /**
     * Does the same reload and rebuild as notifyDataSetChanged before signalling invalidation.
     */
    @Override
    public void notifyDataSetInvalidated() {
        mCursor = CommonUtil.getStampCursor(mContext);

        makeHeaderSection();

        super.notifyDataSetInvalidated();
    }

    /**
     * One week's header; equality compares year, month and week of month.
     */
    public static class HeaderSection {
        public int year;
        public int month;
        public int weekOfMonth;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof HeaderSection) {
                HeaderSection target = (HeaderSection) obj;
                if (year == target.year && month == target.month && weekOfMonth == target.weekOfMonth) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Walks the cursor once in its order, putting a header before the first row of each new week.
     * A header's list position is its row's cursor position plus the headers placed so far: with
     * rows 0 and 1 in one week and row 2 in the next, headers land at 0 and 3 and the position
     * list becomes [0, 0, 1, 3, 2]. A week whose rows are not contiguous still gets a single
     * header, before its first row.
     */
    private void makeHeaderSection() {
        try {
            mCursor.moveToFirst();
            mMapHeaderSection.clear();
            mMapHeaderSection2.clear();
            mCursorPositionList.clear();

            idxId = mCursor.getColumnIndex("_id");
            idxMonster = mCursor.getColumnIndex("mon");
            idxSecond = mCursor.getColumnIndex("second");
            idxAlarmTime = mCursor.getColumnIndex("alarmtime");
            idxMemo = mCursor.getColumnIndex("_memo");
            idxPoint = mCursor.getColumnIndex("_point");
            idxResultNumber = mCursor.getColumnIndex("_resultnumber");
            idxReserved1 = mCursor.getColumnIndex("reserved1");
            idxReserved2 = mCursor.getColumnIndex("reserved2");

            if (mCursor.getCount() > 0) {
                int alarmTimeIdx = mCursor.getColumnIndex("alarmtime");
                // Weeks of the month follow the German locale's week rules, so the grouping does
                // not depend on the device locale.
                Calendar calendar = Calendar.getInstance(Locale.GERMANY);
                do {

                    try {
                        long alarmTime = mCursor.getLong(alarmTimeIdx);
                        calendar.setTimeInMillis(alarmTime);

                        HeaderSection headerSection = new HeaderSection();
                        headerSection.year = calendar.get(Calendar.YEAR);
                        headerSection.month = calendar.get(Calendar.MONTH) + 1;
                        headerSection.weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);

                        // Month and week each stay within two digits, so distinct weeks give
                        // distinct keys; e.g. month 3, week 2 adds 302 to year times 10000.
                        int key = headerSection.year * 10000 + headerSection.month * 100 + headerSection.weekOfMonth;

                        if (mMapHeaderSection2.containsKey(key) == false) {
                            mMapHeaderSection2.put(key, headerSection);

                            // After this put, the map size already counts the new header, so the
                            // minus one below yields that header's own list position.
                            mMapHeaderSection.put(mCursor.getPosition() + mMapHeaderSection.size(), headerSection);
                            mCursorPositionList.add(mCursor.getPosition() + mMapHeaderSection.size() - 1);
                        }

                        // Each row that reads without error adds its cursor position; a row that
                        // throws adds neither a header nor a position.
                        mCursorPositionList.add(mCursor.getPosition());
                    } catch (Exception e) {

                    }
                } while (mCursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Leaves the cursor on its first row for later reads.
        if (mCursor != null)
            mCursor.moveToFirst();
    }

    /**
     * May be null; only the image fallback in getView reads it.
     */
    public void setShop(Shop shop) {
        mShop = shop;
    }


}
