/*
 * Base for the app's fragments. onCreateView inflates the subclass's layout, binds its views with
 * Butter Knife and passes the view to initUI before returning it. It also gives fragments toasts,
 * a network check, and checks for whether the fragment is showing in the foreground page or its
 * activity is gone.
 */
package com.rx.hanvon.wordcardproject.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rx.hanvon.wordcardproject.utils.AppManager;
import com.rx.hanvon.wordcardproject.utils.ToastUtils;

import butterknife.ButterKnife;

/**
 * 所有 Fragment 的基类：加载布局、绑定控件，再交给子类的 initUI
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, so it is null before the fragment is first attached; showToast must not run
     * before then.
     */
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initUI(view, savedInstanceState);
        return view;
    }

    public abstract int getLayoutId();

    public abstract void initUI(View view, Bundle savedInstanceState);

    /**
     * 可在子线程调用
     */
    public void showToast(String msg) {
        ToastUtils.showToast(mContext, msg);
    }

    public boolean checkConnectNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 用户真正看得到这个 Fragment：它没有被隐藏，且它的页面在前台（没有别的页面盖在上面）
     */
    public boolean isRealVisible() {
        // Only as current as AppManager's record: a page that registers itself in onResume counts
        // as foreground from then on.
        return isVisible() && getActivity() == AppManager.getAppManager().currentActivity();
    }

    /**
     * 页面已结束或已销毁
     */
    public boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
