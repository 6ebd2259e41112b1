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

    public void initHelper(Context c) {
        LoadingUtils.show(c);
    }

    public ApiService getApi() {
        return ServiceFactory.create(ApiService.class);
    }

    public void releaseHelper(Context c) {
        LoadingUtils.dismiss(c);
    }

}
