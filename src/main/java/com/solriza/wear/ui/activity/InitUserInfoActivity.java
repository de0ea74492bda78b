/*
 * Collects a new user's profile across four ViewPager pages: nickname, sex and birthday, height
 * and weight, and step target. The next button checks the nickname on the first page, advances
 * through the pages, and on the last page reads every fragment and sends the values through the
 * profile presenter. The activity finishes only when updateUserInfoSuccess arrives. The back key
 * is disabled, so the return button is the only way back, and the dots in layoutPoint follow the
 * selected page.
 */
package com.solriza.wear.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.solriza.wear.R;
import com.solriza.wear.callback.ProfileCallback;
import com.solriza.wear.model.User;
import com.solriza.wear.presenter.ProfilePresenter;
import com.solriza.wear.presenter.ProfilePresenterImpl;
import com.solriza.wear.ui.adapter.InitUserInfoAdapter;
import com.solriza.wear.ui.fragment.BaseFragment;
import com.solriza.wear.ui.fragment.InitUserInfoAvatarNicknameFragment;
import com.solriza.wear.ui.fragment.InitUserInfoHeightWeightFragment;
import com.solriza.wear.ui.fragment.InitUserInfoSexBirthdayFragment;
import com.solriza.wear.ui.fragment.InitUserInfoSportTargetFragment;
import com.solriza.wear.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_init_user_info)
public class InitUserInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ProfileCallback {

    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    @ViewInject(R.id.layoutPoint)
    LinearLayout layoutPoint;

    InitUserInfoAdapter adapter;

    /**
     * List order is page order; ibNextClick relies on page 0 being the nickname fragment and on
     * the last page triggering the submit.
     */
    private List<BaseFragment> baseFragments;
    private InitUserInfoAvatarNicknameFragment initUserInfoAvatarNicknameFragment;
    private InitUserInfoSexBirthdayFragment initUserInfoSexBirthdayFragment;
    private InitUserInfoHeightWeightFragment initUserInfoHeightWeightFragment;
    private InitUserInfoSportTargetFragment initUserInfoSportTargetFragment;
    @ViewInject(R.id.ibNext)
    ImageButton ibNext;
    @ViewInject(R.id.ibReturn)
    ImageButton ibReturn;

    private ProfilePresenter profilePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseFragments = new ArrayList<>();
        initUserInfoAvatarNicknameFragment = new InitUserInfoAvatarNicknameFragment();
        initUserInfoSexBirthdayFragment = new InitUserInfoSexBirthdayFragment();
        initUserInfoHeightWeightFragment = new InitUserInfoHeightWeightFragment();
        initUserInfoSportTargetFragment = new InitUserInfoSportTargetFragment();
        baseFragments.add(initUserInfoAvatarNicknameFragment);
        baseFragments.add(initUserInfoSexBirthdayFragment);
        baseFragments.add(initUserInfoHeightWeightFragment);
        baseFragments.add(initUserInfoSportTargetFragment);

        adapter = new InitUserInfoAdapter(getSupportFragmentManager(), baseFragments);

        setWhiteBar();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Marks the first dot directly, because the page listener only fires on later changes.
        refreshSelectedPoint(0);

        // Starts hidden because the pager opens on the first page.
        ibReturn.setVisibility(View.GONE);

        profilePresenter = new ProfilePresenterImpl(this, this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        refreshSelectedPoint(position);

        if (position == 0) {
            ibReturn.setVisibility(View.GONE);
        } else {
            ibReturn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 刷新底部点的选中状态
     */
    private void refreshSelectedPoint(int position) {
        // There is one dot per child of layoutPoint, and every child is cast to ImageView; a
        // position outside 0 to count-1 leaves all dots gray.
        int pointCount = layoutPoint.getChildCount();
        for (int i = 0; i < pointCount; i++) {
            ImageView imageView = (ImageView) layoutPoint.getChildAt(i);
            //选中
            if (position == i) {
                imageView.setImageResource(R.drawable.point_green);
            } //未选中
            else {
                imageView.setImageResource(R.drawable.point_gray);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    @Event(R.id.ibNext)
    private void ibNextClick(View view) {
        int currentItem = viewPager.getCurrentItem();
        // Blocks leaving the first page with an empty nickname.
        if (currentItem == 0 && TextUtils.isEmpty(initUserInfoAvatarNicknameFragment.getNickname())) {
            ToastUtil.shortToast(this, R.string.hint_please_input_nickname);
            return;
        }
        // With four pages getCount()-1 is 3, so pages 0 to 2 advance and page 3 submits.
        if (currentItem < adapter.getCount() - 1) {
            viewPager.setCurrentItem(currentItem + 1, true);
        } else {
            String nickname = initUserInfoAvatarNicknameFragment.getNickname();
            // Checked again because swiping can change pages without passing the page-0 check.
            if (nickname.isEmpty()) {
                ToastUtil.shortToast(this, R.string.hint_please_input_nickname);
                return;
            }
            int sex = initUserInfoSexBirthdayFragment.getSex();
            String birthday = initUserInfoSexBirthdayFragment.getBirthday();

            float height = initUserInfoHeightWeightFragment.getHeight();
            float weight = initUserInfoHeightWeightFragment.getWeight();
            int targetStep = initUserInfoSportTargetFragment.getTargetStep();
            // The screen stays open until updateUserInfoSuccess; no other callback in this class
            // finishes it.
            profilePresenter.updateUserInfo(nickname, sex, birthday, weight, height, targetStep, null, null, null);
        }
    }

    @Event(R.id.ibReturn)
    private void ibReturnClick(View view) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem > 0) {
            currentItem--;
            viewPager.setCurrentItem(currentItem, true);
        }
        // After stepping back to page 0 the return button is hidden at once, matching what
        // onPageSelected does for position 0.
        if (currentItem == 0) {
            ibReturn.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateUserInfoSuccess(User user) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void logoutFinish() {

    }

    @Override
    public void updateAvatarSuccess(User user) {

    }

    @Override
    public void addWeightSuccess() {

    }
}
