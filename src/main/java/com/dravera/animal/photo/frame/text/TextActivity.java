/*
 * Lets the user type into an AutoScaleEditText inside a preview area and style the text through a
 * tab bar whose four pager pages are the keyboard, font list, colour grid and text style
 * fragments. Tab 0 shows the soft keyboard and the other tabs hide it. A global layout listener
 * resizes the pager to the keyboard's height so the pages take the keyboard's place. The font and
 * colour fragments write straight to the editText field. Done renders the preview layout to a PNG
 * in the private file myImage and returns RESULT_OK only if that write succeeded.
 */
package com.dravera.animal.photo.frame.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravera.animal.photo.frame.AutoScaleEditText;
import com.dravera.animal.photo.frame.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TextActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Package-visible so FontListFragment and TextColorFragment can set its typeface and colour
	 * directly.
	 */
	AutoScaleEditText editText;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private RelativeLayout previewLayout;
	private InputMethodManager inputMethodManager;
	/**
	 * Icons are applied by index, so their order must match the order in which setupViewPager adds
	 * the fragments.
	 */
	private int[] tabIcons = {
		R.drawable.selector_keybord,
		R.drawable.selector_font,
		R.drawable.btn_color,
		R.drawable.selector_textstyle_setting
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		previewLayout = (RelativeLayout) findViewById(R.id.textPreviewLyt);
		viewPager = (ViewPager) findViewById(R.id.contentViewPager);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		View rootView = findViewById(R.id.parentLayout);
        
        editText = (AutoScaleEditText) findViewById(R.id.editText);
        editText.requestFocus();
        editText.setFocusableInTouchMode(true);
        // Forces the soft keyboard up at start, matching the keyboard tab, which is the one
        // selected first.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        	@Override
        	public void onTabSelected(TabLayout.Tab tab) {
        		switch(tab.getPosition()){
        		case 0:
        			inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        			break;
        		case 1:
        			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        			break;
        		case 2:
        			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        			break;
        		case 3:
        			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        			break;
				}
        	}
        	@Override
        	public void onTabUnselected(TabLayout.Tab tab) {
        	}
        	@Override
        	public void onTabReselected(TabLayout.Tab tab) {
        	}
        });
        // Runs after setupWithViewPager, which creates the tabs from the adapter; before that,
        // getTabAt would find no tabs to decorate.
        applyTabIcons();
        
        watchKeyboardLayout(rootView);
        
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
	}
	
	private void watchKeyboardLayout(final View rootView){
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Point realSize = new Point();
				TextActivity.this.getWindowManager().getDefaultDisplay().getSize(realSize);
				Rect visibleSize = new Rect();
				rootView.getWindowVisibleDisplayFrame(visibleSize);
				// The gap between the display height and the bottom of the visible frame is taken
				// as the keyboard height: a 1920-pixel display whose frame ends at 1100 gives 820.
				// This runs on every layout pass.
				int keyboardHeight = realSize.y - visibleSize.bottom;
				adjustPreviewHeight(keyboardHeight);
			}
		});
	}
	
	private void adjustPreviewHeight(int keyboardHeight){
		// Gaps of 100 pixels or less leave the pager unchanged, so a hidden keyboard never shrinks
		// it; the pager keeps the last height that was set.
		if(keyboardHeight > 100){
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				keyboardHeight
			);
			viewPager.setLayoutParams(layoutParams);
		}
	}
	
	private void applyTabIcons(){
		if(tabLayout != null){
			for(int i = 0; i < tabIcons.length; i ++){
				TabLayout.Tab tab = tabLayout.getTabAt(i);
				if(tab != null) tab.setIcon(tabIcons[i]);
			}
		}
	}
	
	private void setupViewPager(ViewPager viewPager) {
		FragmentPagerAdapterImpl adapter = new FragmentPagerAdapterImpl(getSupportFragmentManager());
		adapter.addFragment(new KeyboardFragment());
		adapter.addFragment(new FontListFragment());
		adapter.addFragment(new TextColorFragment());
		adapter.addFragment(new TextStyleFragment());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
            case R.id.btn_cancel:
            	// No result is set here, so the caller receives RESULT_CANCELED.
            	finish();
            	break;
            case R.id.btn_done:
            	// Hiding the cursor before capture keeps it out of the saved image.
            	editText.setCursorVisible(false);
            	inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            	// RESULT_OK only when the image was saved; otherwise the caller gets RESULT_CANCELED.
            	if (saveImage(previewLayout)) {
            		setResult(Activity.RESULT_OK, new Intent());
            	}
            	StartAppAd.showAd(TextActivity.this);
            	finish();
            	break;
		}
	}
	
	private boolean saveImage(View rootView){
		// Enabling the drawing cache lets getDrawingCache return a bitmap of the preview as it is
		// currently drawn.
		rootView.setDrawingCacheEnabled(true);
		// If the drawing cache cannot be built this is null; the resulting exception is caught
		// below, nothing is written and false is returned.
		Bitmap bitmap = rootView.getDrawingCache();
		boolean saved = false;
		try{
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			// The PNG is built in memory first and then written in one call to the app-private
			// file myImage, replacing any earlier contents; the quality argument has no effect for
			// PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
			FileOutputStream fOut = openFileOutput("myImage", Context.MODE_PRIVATE);
			fOut.write(bs.toByteArray());
			fOut.close();
			saved = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Runs whether or not saving succeeded, turning caching off again.
		rootView.setDrawingCacheEnabled(false);
		return saved;
	}
	
	/**
	 * Serves pages in the order addFragment was called; every fragment is created up front in
	 * setupViewPager.
	 */
	private class FragmentPagerAdapterImpl extends FragmentPagerAdapter {
		private final List<Fragment> fragments = new ArrayList<>();
		FragmentPagerAdapterImpl(FragmentManager fragmentManager){
			super(fragmentManager);
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		
		private void addFragment(Fragment fragment) {
			fragments.add(fragment);
		}
	}
}
