/*
 * Shows alarm history as one scrolling list in which each week's header row is followed by that
 * week's alarm-result rows. Week numbers and per-week Item_Stamp lists are flattened into
 * mTotalList, a single list mixing Integer headers and Item_Stamp rows. getView picks the row
 * layout by the runtime type of each entry. setData only swaps the source lists, so
 * notifyDataSetChanged or notifyDataSetInvalidated must follow to rebuild mTotalList before the
 * list view reads it again.
 */
package com.quavotor.alarmmon.ui.stamplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.data.EnumClass;
import com.quavotor.alarmmon.data.Item_Stamp;
import com.quavotor.alarmmon.util.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlarmHistoryAdapter extends BaseAdapter {
    private Context		mContext;
    /**
     * Week-of-month values, paired by index with mWeekItemList; each value later indexes
     * WEEK_OF_DAY_TEXT, so it must lie in 0..5.
     */
    private List<Integer> mWeekList;
    private List<ArrayList<Item_Stamp>> mWeekItemList;
    /**
     * Flattened rows that getItem and getView read by position; rebuilt from the two source lists
     * only in the constructor and the notify methods.
     */
    private ArrayList<Object> mTotalList;

    // 주별 문자열 정보
    private static final int[] WEEK_OF_DAY_TEXT = {
            R.string.alarmhistory_week1,
            R.string.alarmhistory_week2,
            R.string.alarmhistory_week3,
            R.string.alarmhistory_week4,
            R.string.alarmhistory_week5,
            R.string.alarmhistory_week6
    };

    public AlarmHistoryAdapter(Context context, List<Integer> weekList, List<ArrayList<Item_Stamp>> weekItemList) {
        super();

        mContext = context;
        mWeekList = weekList;
        mWeekItemList = weekItemList;
        // Builds the flat list at once so rows can be read before any notify call.
        mTotalList = getTotalList(weekList, weekItemList);
    }

    /**
     * Interleaves headers and items by index, for example weekList [0, 1] with items [[A, B], [C]]
     * gives [0, A, B, 1, C].
     */
    private static ArrayList<Object> getTotalList(List<Integer> weekList, List<ArrayList<Item_Stamp>> weekItemList) {
        ArrayList<Object> totalList = new ArrayList<Object>();

        // 각 리스트 중 최대 개수 체크
        int nMaxSize = 0;
        int nWeekListSize = weekList.size();
        int nWeekItemListSize = weekItemList.size();
        // Loops to the longer of the two lists so that entries from either list are kept even when
        // their lengths differ.
        if (nWeekItemListSize > nWeekListSize) {
            nMaxSize = nWeekItemListSize;
        } else {
            nMaxSize = nWeekListSize;
        }

        // 리스트 생성
        for (int i = 0; i < nMaxSize; i++) {
            // Each index adds its header first and then that week's items, so a header always
            // comes before its own rows.
            if (i < nWeekListSize) {
                totalList.add(weekList.get(i));
            }

            if (i < nWeekItemListSize) {
                totalList.addAll(weekItemList.get(i));
            }
        }

        return totalList;
    }

    /**
     * Stores only the new references; mTotalList still holds the old rows until a notify method
     * rebuilds it.
     */
    public void setData(List<Integer> weekList, List<ArrayList<Item_Stamp>> weekItemList) {
        mWeekList = weekList;
        mWeekItemList = weekItemList;
    }

    @Override
    public int getCount() {
        // Counts each non-null week list as its items plus one header row, so with [[A, B], [C]]
        // the count is 3 + 2 = 5.
        int totalCount = 0;
        for (List<Item_Stamp> list : mWeekItemList) {
            if (list != null) {
                totalCount += (list.size() + 1);
            }
        }
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns an Integer for a header row or an Item_Stamp for an alarm row; getView branches
        // on which type comes back.
        return mTotalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Object itemObject = getItem(position);


        if (itemObject instanceof Item_Stamp) {
            // 요일/날짜 셀을 사용하겠다.
            if (view == null || view.findViewById(R.id.weekTextView) == null) {
                // A recycled view is reused only if it contains weekTextView, the marker of the
                // item layout; a recycled header view is replaced by a new inflation.
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.layout_alarm_history_week_item, parent, false);
            }

            TextView weekTextView = (TextView) view.findViewById(R.id.weekTextView);
            TextView dayTextView = (TextView) view.findViewById(R.id.dayTextView);
            TextView AMPMTextView = (TextView) view.findViewById(R.id.AMPMTextView);
            TextView timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            TextView rapTimeTextView = (TextView) view.findViewById(R.id.rapTimeTextView);
            TextView successTextView = (TextView) view.findViewById(R.id.successTextView);
            ImageView successImageView = (ImageView) view.findViewById(R.id.successImageView);

            // 전체 아이템 레이아웃
            View weekItemLayout = view.findViewById(R.id.weekItemLayout);

            Item_Stamp item = (Item_Stamp) itemObject;

            // 지정된 날짜를 문자열 형태로 설정
            // 요일 정보 표시
            weekTextView.setVisibility(View.VISIBLE);
            dayTextView.setVisibility(View.VISIBLE);

            Calendar date = item.getCalendar();
            String strText = date.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            weekTextView.setText(strText);

            // 날자 정보 표시
            int nNumber = date.get(Calendar.DAY_OF_MONTH);
            strText = String.format("%02d%s", nNumber, CommonUtil.getStringResource(mContext, R.string.alarmhistory_day));
            dayTextView.setText(strText);

            // 이전 아이템과 같은 날이면 요일/날짜를 숨김
            position--;
            // position now points at the previous row. When it holds a stamp from the same day of
            // month, the weekday and date stay INVISIBLE rather than GONE, so the columns keep
            // their width.
            if (position > 0) {
                itemObject = getItem(position);
                if (itemObject instanceof Item_Stamp) {
                    int nLastDay = ((Item_Stamp) itemObject).getCalendar().get(Calendar.DAY_OF_MONTH);
                    if (nLastDay == nNumber) {
                        weekTextView.setVisibility(View.INVISIBLE);
                        dayTextView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // 다음 아이템
            position += 2;
            // Adding 2 to the decremented position gives the row after this one. In [0, A, B, 1,
            // C], B at index 2 looks at index 3, a header, and gets the bottom background, while A
            // gets the middle one. The last row also gets the bottom background.
            if (position < getCount()) {
                itemObject = getItem(position);
                if (itemObject instanceof Integer) {
                    weekItemLayout.setBackgroundResource(R.drawable.background_alarm_history_week_bottom);
                } else {
                    weekItemLayout.setBackgroundResource(R.drawable.background_alarm_history_week_middle);
                }
            } else {
                weekItemLayout.setBackgroundResource(R.drawable.background_alarm_history_week_bottom);
            }

            // 레이아웃을 다시 로드
            weekItemLayout.requestLayout();

            // 시간 설정
            String strPref = CommonUtil.getProperty(mContext, "KeyUsing24Hour", "0");
            // The stored preference "1" selects 24-hour output from HOUR_OF_DAY; any other value,
            // including the default "0", shows getHHmm with a separate locale AM/PM label.
            if (strPref.equals("1")) {
                // 24시간
                AMPMTextView.setVisibility(View.GONE);
                strText = String.format("%02d:%02d", date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
                timeTextView.setText(strText);
            } else {
                // 오전 오후
                AMPMTextView.setVisibility(View.VISIBLE);
                strText = item.getHHmm();
                timeTextView.setText(strText);
                // ex) AM or PM
                strText = date.getDisplayName(Calendar.AM_PM, Calendar.LONG, Locale.getDefault());
                AMPMTextView.setText(strText);
            }

            // XX:XX sec(RAP.TIME)
            strText = item.getSecond();
            rapTimeTextView.setText(strText);

            boolean isSuccess = item.IsSuccess();
            // Success and failure show the lap time in two different text colors.
            if (isSuccess) {
                rapTimeTextView.setTextColor(-9522945);
            } else {
                rapTimeTextView.setTextColor(-37266);
            }

            // 결과 데이터 나타내주는 부분
            if (isSuccess) {
                successTextView.setText(CommonUtil.getStringResource(mContext, R.string.alarmhistory_result_success));
                successTextView.setBackgroundResource(R.drawable.background_success);
            } else {
                successTextView.setText(CommonUtil.getStringResource(mContext, R.string.alarmhistory_result_failure));
                successTextView.setBackgroundResource(R.drawable.background_fail);
            }

            // 몬스터 결과 이미지
            int nResId = R.drawable.icon_alarmmon;
            // Chooses a success or failure icon for each known monster; any other value falls back
            // to the generic icon without regard to the result.
            EnumClass.EnumMonster monster_enum = item.getMonster_enum();
            switch (monster_enum) {
                case HENNYPENNY:
                    nResId = (isSuccess)?R.drawable.icon_chicken_success:R.drawable.icon_chicken_fail;
                    break;
                case BLACKCAT:
                    nResId = (isSuccess)?R.drawable.icon_darkcat_success:R.drawable.icon_darkcat_fail;
                    break;
                case BREADY:
                    nResId = (isSuccess)?R.drawable.icon_bready_success:R.drawable.icon_bready_fail;
                    break;
                case FISH:
                    nResId = (isSuccess)?R.drawable.icon_banggle_success:R.drawable.icon_banggle_fail;
                    break;
                case SHEEP:
                    nResId = (isSuccess)?R.drawable.icon_tinyfarm_success:R.drawable.icon_tinyfarm_fail;
                    break;
                case DOOBY:
                    nResId = (isSuccess)?R.drawable.icon_dooby_success:R.drawable.icon_dooby_fail;
                    break;
                case LENGTOO:
                    nResId = (isSuccess)?R.drawable.icon_lengtoo_success:R.drawable.icon_lengtoo_fail;
                    break;
                case SINGURI:
                    nResId = (isSuccess)?R.drawable.icon_frog_success:R.drawable.icon_frog_fail;
                    break;
                case BREADY_PREMIUM:
                    nResId = (isSuccess)?R.drawable.icon_bready_premium_success:R.drawable.icon_bready_premium_fail;
                    break;
                case TUZKI:
                    nResId = (isSuccess)?R.drawable.icon_tuzki_success:R.drawable.icon_tuzki_fail;
                    break;
                default:
                    nResId = R.drawable.icon_alarmmon;
                    break;
            }
            successImageView.setImageResource(nResId);
        } else {
            // "X주" 셀을 사용하겠다.
            if (view == null || view.findViewById(R.id.weekOfMonthTextView) == null) {
                // Same reuse check as for item rows, keyed on weekOfMonthTextView, so an item view
                // is never filled as a header.
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.layout_alarm_history_week, parent, false);
            }

            // The header value is used directly as an array index, so only 0 to 5 map to a week
            // label.
            int nWeekOfMonth = (Integer) itemObject;
            TextView weekOfMonthTextView = (TextView) view.findViewById(R.id.weekOfMonthTextView);
            weekOfMonthTextView.setText(CommonUtil.getStringResource(mContext, WEEK_OF_DAY_TEXT[nWeekOfMonth]));
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the flat list before the base class tells observers, so views requested after
        // the notification read the new rows.
        mTotalList = getTotalList(mWeekList, mWeekItemList);
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Rebuilds the flat list the same way before observers are told the data is invalid.
        mTotalList = getTotalList(mWeekList, mWeekItemList);
        super.notifyDataSetInvalidated();
    }
}
