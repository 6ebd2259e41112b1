/*
 * Looks up one account by an 11-digit phone number and hands the result back to the caller. The
 * search button validates the input, then searchUser calls the API and switches between three
 * layouts: hint, empty result and a one-row list. Tapping the row posts the SearchUserBean on
 * EventBus's default bus and finishes. The users list is shared with SearchUserAdapter, so it is
 * refilled in place and followed by notifyDataSetChanged. FLAG_SECURE is set in initView.
 */
package com.example.rczyclientapp.module.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.model.BaseModel;
import com.example.rczyclientapp.model.SearchUserBean;
import com.example.rczyclientapp.module.account.adapter.SearchUserAdapter;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.BaseCallback;
import unnamed.ToastUtils2;

public class SearchTransUserActivity extends BaseCompatActivity {

    public TitleBar mTitleBar;

    public EditText phoneEt;

    public ImageView deleteIv;

    public LinearLayout tishiLl;

    public LinearLayout emptyLl;

    public TextView searchTv;

    public RecyclerView recyclerView;

    public SearchUserAdapter adapter;
    /**
     * The same list object is given to SearchUserAdapter and read by the item click listener, so
     * the code only clears and refills it and never reassigns it.
     */
    public List<SearchUserBean> users = new ArrayList<>();

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_iv:
                // Returns to the starting state: empty field, hint shown, and the empty and list
                // layouts hidden.
                phoneEt.setText("");
                tishiLl.setVisibility(View.VISIBLE);
                emptyLl.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                users.clear();
                break;
            case R.id.search_tv:
                // Checks run in order: first an empty field, then any length other than 11. For
                // example, a 10-character entry gets the second toast and no request is made.
                if (phoneEt.getText().toString().length() == 0){
                    ToastUtils2.show("请输入手机号");
                    return;
                }
                if (phoneEt.getText().toString().length() != 11){
                    ToastUtils2.show("请输入正确的手机号");
                    return;
                }
                searchUser(phoneEt.getText().toString());
                break;
        }
    }

    public final void searchUser(String phone){
        // showLoading runs before the request. dismissLoading is called from both onResult and
        // onComplete.
        showLoading();
        getApi().searchUser(phone).enqueue(new BaseCallback<BaseModel<SearchUserBean>>(this) {
            @Override
            public void onResult(Call<BaseModel<SearchUserBean>> call, Response<BaseModel<SearchUserBean>> response) {
                dismissLoadingOnResponse(SearchTransUserActivity.this);
                // On a non-2xx HTTP response the layouts stay as they were. The loading indicator
                // has already been dismissed above.
                if (response.isSuccessful()){
                    if (response.body().success){
                        // A successful body with null data means no match was found, so only the
                        // empty-state layout is shown.
                        if (response.body().data == null){
                            emptyLl.setVisibility(View.VISIBLE);
                            tishiLl.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }else {
                            emptyLl.setVisibility(View.GONE);
                            tishiLl.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Cleared before adding, so the list holds at most one user at a time.
                            users.clear();
                            users.add(response.body().data);
                            adapter.notifyDataSetChanged();
                        }

                    }else {
                        showToast(response.body().message);
                    }
                }

            }

            @Override
            public void onComplete() {
                dismissLoadingOnComplete(SearchTransUserActivity.this);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_trans_user;
    }

    @Override
    public void initData() {
        // Keeps the delete icon visible only while the field holds text.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneEt.getText().toString().length() > 0) {
                    deleteIv.setVisibility(View.VISIBLE);
                } else {
                    deleteIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the users list itself, which the search and delete branches then
        // modify.
        adapter = new SearchUserAdapter(this, users);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(1000);
        adapter.setOnItemClickListener(new SearchUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the shared users list, which holds the single search result.
                SearchUserBean bean = users.get(position);
                if (bean != null) {
                    // The bean goes to subscribers on the default bus, and then finish returns to
                    // the previous screen.
                    EventBus.getDefault().post(bean);
                    finish();
                }
            }
        });
    }

    @Override
    public void initView() {
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        mTitleBar.setTitle(R.string.transer_search_use_str);
        setTitleBarListener(mTitleBar);

    }

    /**
     * Both helpers only call dismissLoading; one runs from onResult, the other from onComplete.
     */
    public static void dismissLoadingOnResponse(final SearchTransUserActivity context){
        context.dismissLoading();
    }
    public static void dismissLoadingOnComplete(final SearchTransUserActivity context){
        context.dismissLoading();
    }
    /**
     * Static accessors returning the adapter and the user list of the given instance.
     */
    public static SearchUserAdapter getAdapter(final SearchTransUserActivity context){
        return context.adapter;
    }
    public static List getUsers(final SearchTransUserActivity context){
        return context.users;
    }
}
