package com.ralbetor.ttp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.core.TTPView;

/**
 * 실행 액티비티 기반 클래스
 */
public class TTPActBase extends Activity {

    /**
     * 코어 로직 포인터 (부모에서 생성)
     */
    protected CoreLogic coreLogic;


    /**
     * 화면뷰 객체
     */
    protected TTPView cTTPView;

    /**
     * 옵션메뉴 표시 여부
     */
    protected boolean menuEnabled;

    /**
     * 화면 기본 요소
     */
    protected LinearLayout loadingLayout;
    protected LinearLayout emptyLayout;
    protected TextView emptyMsgView;
    protected LinearLayout contentsLayout;

    /**
     * 공통 프로그래스바 객체
     */
    protected ProgressDialog progressDialog;

    /**
     * 입력값 필터
     */
    protected InputFilter inputFilter = new TTPInputFilter();


    /**
     * 생성자
     */
    public TTPActBase() {
        // All references start empty; StartTTPActivity creates the core logic, and subclasses set
        // the screen view before calling it.
        coreLogic = null;
        cTTPView = null;
        menuEnabled = false;
        progressDialog = null;
        // 보조 객체 생성 (결과는 보관하지 않음)
        new TTPActBaseHelper();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onDestroy() {
        coreLogic = null;
        cTTPView = null;
        // References are cleared first so the decor view tree can be recycled without this
        // activity still pointing at the core objects.
        TTPUtil.recycleViews(this.getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }


    @Override
    protected void onStop() {
        // The dialog is created lazily by subclasses, so it may still be null when the activity
        // stops.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // cTTPView must be set whenever menuEnabled is true, because the menu is built from it;
        // returning false shows no options menu at all.
        if(menuEnabled) {
            cTTPView.inflateMenu(menu);
            return super.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * 액티비티 공통 설정 (AppCP, PackageSeq, 기본요소객체)
     */
    protected void StartTTPActivity() {
        // 코어로직객체 생성
        coreLogic = new CoreLogic(this);

        // 기본값 설정
        menuEnabled = false;

        // AppCP 전달
        coreLogic.SetAppCP(cTTPView.GetAppCP());
        // PackageSeq 전달
        coreLogic.SetPackageSeq(cTTPView.GetPackageSeq());

        // 로딩 객체 포인터
        loadingLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_loading"));
        // 빈값 객체 포인터
        emptyLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_empty"));
        // 빈값 메시지 객체 포인터
        emptyMsgView = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_empty_msg"));
        // 화면 콘텐츠 포인터
        contentsLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_contents"));
    }


    /**
     * 번들을 받는 설정 (기본 구현 없음)
     */
    protected void StartTTPActivity(Bundle bundle) {
    }


    /**
     * 화면 뷰가 번호에 연결한 화면 실행 (연결된 화면이 없으면 실행하지 않음), extras는 이름과 값의 쌍
     */
    final void startScreen(int code, int requestCode, String... extras) {
        Intent intent = cTTPView.GetIntent(code);
        if (intent == null) return;
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        if (requestCode < 0) startActivity(intent);
        else startActivityForResult(intent, requestCode);
    }


    /**
     * 빈값 화면 표시 / 기타 항목 숨김
     */
    protected final void showLoadingHideOthers() {
        // Despite the name, this shows the empty-state layout and hides the loading and content
        // layouts; each layout is optional and skipped when null.
        if (loadingLayout != null) loadingLayout.setVisibility(View.INVISIBLE);
        if (contentsLayout != null) contentsLayout.setVisibility(View.INVISIBLE);
        if (emptyLayout != null) emptyLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 로딩 표시
     */
    protected final void showLoading() {
        // Exactly one of the three base layouts is visible after each of these helpers runs.
        if (contentsLayout != null) contentsLayout.setVisibility(View.INVISIBLE);
        if (emptyLayout != null) emptyLayout.setVisibility(View.INVISIBLE);
        if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 콘텐츠 표시
     */
    protected final void showContents() {
        if (loadingLayout != null) loadingLayout.setVisibility(View.INVISIBLE);
        if (emptyLayout != null) emptyLayout.setVisibility(View.INVISIBLE);
        if (contentsLayout != null) contentsLayout.setVisibility(View.VISIBLE);
    }



}
