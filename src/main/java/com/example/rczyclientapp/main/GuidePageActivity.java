/*
 * Shows a three-page first-run guide. onCreate sets the layout, binds viewPager through
 * ButterKnife, inflates three pages into pageViews, and hands them to an adapter that adds and
 * removes those same View instances. The start button on the last page stores GUIDE_SHOWN_KEY as
 * true, opens MainActivity, and finishes.
 */
package com.example.rczyclientapp.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.rczyclientapp.MainActivity;
import com.dalbetor.xian.R;

import java.util.ArrayList;

import unnamed.Constants;
import unnamed.SpUtils;

/**
 * <p>引导页</p>
 */

public class GuidePageActivity extends AppCompatActivity {

	public Unbinder unbinder;

	public ViewPager viewPager;

	public ArrayList<View> pageViews = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Binding must come before setAdapter, because viewPager is null until then.
		unbinder = ButterKnife.bind(this);

		initPages();

		viewPager.setAdapter(new GuidePagerAdapter());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unbind releases viewPager; the null check covers the case where onCreate never reached
		// the bind.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	public final void initPages() {
		// The pages are inflated without a parent; the adapter attaches them when ViewPager asks
		// for them.
		View pageOne = getLayoutInflater().inflate(R.layout.guide_pager_one, null);
		View pageTwo = getLayoutInflater().inflate(R.layout.guide_pager_two, null);
		View pageThree = getLayoutInflater().inflate(R.layout.guide_pager_three, null);

		pageViews.add(pageOne);
		pageViews.add(pageTwo);
		pageViews.add(pageThree);

		TextView startBtn = pageThree.findViewById(R.id.start_btn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpUtils.getInstance().putBoolean(Constants.GUIDE_SHOWN_KEY, true);
				startActivity(new Intent(GuidePageActivity.this, MainActivity.class));
				finish();
			}
		});
	}

	public class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached view without discarding it, so instantiateItem can add the same
			// instance back later.
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}
	}
}
