package com.example.rczyclientapp.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import unnamed.ApiService;
import unnamed.LoadingUtils;
import unnamed.ServiceFactory;

/**
 * The loading helpers take a Context because a fragment is not one. Pass the hosting activity.
 */
public abstract class BaseFragment extends Fragment {

    /** Hides the loading spinner when the request is done. */
    public void dismissLoading(Context c) {
        LoadingUtils.dismiss(c);
    }

    public ApiService getApi() {
        return ServiceFactory.create(ApiService.class);
    }

    /** Shows the loading spinner while a request runs. */
    public void showLoading(Context c) {
        LoadingUtils.show(c);
    }

}
