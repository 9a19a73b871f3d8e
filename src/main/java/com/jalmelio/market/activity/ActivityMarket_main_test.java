/*
 * Asks the user to pick one of three user patterns, saves the choice through Jalmelio_Param, then
 * plays a split-screen animation and moves on to ActivityMarket_main. onCreate calls init, which
 * reads the launch intent extra, restores any saved pattern, and either attaches the choice
 * listener or, when a pattern is already saved, forwards to the main activity at once. A choice in
 * the radio group saves the pattern, recolours the buttons, and starts enterTabAnimation. The end
 * of the left half's animation opens the main activity and finishes this one.
 * SpecialMessageService is started on every creation.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.services.SpecialMessageService;

public class ActivityMarket_main_test extends Activity {

	private RadioButton theme_pattern_man;
	private RadioButton theme_pattern_woman;
	private RadioButton theme_pattern_notellyou;
	private RadioGroup theme_pattern_patternGoup;
	
	/**
	 * Values written as the saved user pattern; currentPatternStatus compares the stored string
	 * against exactly these.
	 */
	private String MANPATERN="man";//定义标志位，方便管理
	private String WOMANPATERN="woman";
	private String ONTELLPATERN="notell";
	private LinearLayout MainLayout;//定义主布局
	private LinearLayout mcenterMainLayout;
	private LinearLayout mleftLayout;
	private LinearLayout mrightLayout;
	private LinearLayout manimLayout;//定义动画布局（包括了左布局和右布局）
	
	/**
	 * Stays 0 unless the launch intent carries the extra comfromqq; only the value 10006 selects
	 * the re-selection path in init.
	 */
	private int  intentcomewhere=0;//判断是否从我们的qq打开
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_theme_userpattern);
		init();
	}

	private void init(){
		
		MainLayout=(LinearLayout)findViewById(R.id.mainRLayout);
		mcenterMainLayout=(LinearLayout)findViewById(R.id.mainlayout);//这个主布局是为了存放3个选择按钮
		manimLayout=(LinearLayout)findViewById(R.id.jalmelioAnimLayout);
		mleftLayout=(LinearLayout)findViewById(R.id.moxiuleftLayout);
		mrightLayout=(LinearLayout)findViewById(R.id.moxiurightLayout);
		
		theme_pattern_patternGoup=(RadioGroup)findViewById(R.id.main_userpattern_radio);
		
		theme_pattern_man = (RadioButton)findViewById(R.id.market_userpattern_man);
		theme_pattern_woman=(RadioButton)findViewById(R.id.market_userpattern_woman);
		theme_pattern_notellyou =(RadioButton)findViewById(R.id.market_userpattern_notellyou);
		// Each button gets the layout id the checked-change switch compares against, so checkedId
		// maps to one of the three cases.
		theme_pattern_man.setId(R.id.market_userpattern_man);
		theme_pattern_woman.setId(R.id.market_userpattern_woman);
		theme_pattern_notellyou.setId(R.id.market_userpattern_notellyou);
		
		/*
		 * 判定是否通过我们的qq打开
		 */
		try{
			Intent comintent=getIntent();
			if(comintent!=null){
				Bundle bundle=comintent.getExtras();
				// If reading the extra fails for any reason, the exception is swallowed and
				// intentcomewhere keeps its value of 0.
				intentcomewhere=bundle.getInt("comfromqq");
			}
		}catch (Exception e) {
		}
        if(intentcomewhere==10006){//从qq打开
        	String ispatern=Jalmelio_Param.getCurrentUserPattern(this);
        	// The saved pattern is re-checked before the listener is attached, so this
        	// programmatic check() does not save again or start the animation.
        	currentPatternStatus(ispatern);
        	buttonCheckChange();
        }else{
		
			try{
				String ispatern=Jalmelio_Param.getCurrentUserPattern(this);//是否已经设置了用户模式了
				// An empty saved pattern means no choice has been made yet, so the user must pick
				// one; any other value skips this screen.
				if((ispatern.equals(""))||(ispatern.length()<=0)){
					buttonCheckChange();
				}else{
					Intent intent=new Intent();
					intent.setClass(this, ActivityMarket_main.class);
					startActivity(intent);
					// Finishing removes this chooser from the back stack, so Back from the main
					// activity does not return here.
					finish();
				}
			}catch (Exception e) {
			}
        }
		SpecialMessageService.actionStart(ActivityMarket_main_test.this);//启动服务
	}
	
	private void buttonCheckChange(){
		theme_pattern_patternGoup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id other than the three buttons (for example -1 when the group is cleared)
				// saves nothing, yet the animation below still runs.
				switch (checkedId) {
				case R.id.market_userpattern_man:
					Jalmelio_Param.setCurrentUserPattern(ActivityMarket_main_test.this, MANPATERN);
					currentPatternStatus(MANPATERN);
					break;
				case R.id.market_userpattern_woman:
					Jalmelio_Param.setCurrentUserPattern(ActivityMarket_main_test.this, WOMANPATERN);
					currentPatternStatus(WOMANPATERN);
					break;
				case R.id.market_userpattern_notellyou:
					Jalmelio_Param.setCurrentUserPattern(ActivityMarket_main_test.this, ONTELLPATERN);
					currentPatternStatus(ONTELLPATERN);
					break;
				default:
					break;
				}
				// Runs after the pattern is saved, so the main activity opened when the animation
				// ends can read the new choice.
				enterTabAnimation();//动画
			}
		});
	}
	
	/**
	 * 根据用户模式，设置按钮文字颜色和选中状态
	 * 
	 * @param theUserPattern
	 */
	private void currentPatternStatus(String theUserPattern){
		// Highlights the chosen button in main_tab_titlecolor, turns the other two white, and
		// checks the chosen one; a string matching none of the three values changes nothing.
		if(theUserPattern.equals(MANPATERN)){
			theme_pattern_man.setTextColor(getResources().getColor(R.color.main_tab_titlecolor));
			theme_pattern_woman.setTextColor(getResources().getColor(R.color.white));
			theme_pattern_notellyou.setTextColor(getResources().getColor(R.color.white));
			theme_pattern_patternGoup.check(R.id.market_userpattern_man);
		}else if(theUserPattern.equals(WOMANPATERN)){
			theme_pattern_woman.setTextColor(getResources().getColor(R.color.main_tab_titlecolor));
			theme_pattern_man.setTextColor(getResources().getColor(R.color.white));
			theme_pattern_notellyou.setTextColor(getResources().getColor(R.color.white));
			theme_pattern_patternGoup.check(R.id.market_userpattern_woman);
		}else if(theUserPattern.equals(ONTELLPATERN)){
			theme_pattern_notellyou.setTextColor(getResources().getColor(R.color.main_tab_titlecolor));
			theme_pattern_man.setTextColor(getResources().getColor(R.color.white));
			theme_pattern_woman.setTextColor(getResources().getColor(R.color.white));
			theme_pattern_patternGoup.check(R.id.market_userpattern_notellyou);
		}
	}
	
	/**
	 * Swaps the three-button layout for the animated left and right halves and slides them out;
	 * only the left animation's listener drives what follows.
	 */
	private void enterTabAnimation(){
		mcenterMainLayout.setVisibility(View.GONE);
		manimLayout.setVisibility(View.VISIBLE);
		MainLayout.setBackgroundResource(R.drawable.whatsnew_bg);
		Animation left_out_animation=AnimationUtils.loadAnimation(this, R.anim.jalmelio_translate_left);
		Animation right_out_animation=AnimationUtils.loadAnimation(this, R.anim.jalmelio_translate_right);
		mleftLayout.setAnimation(left_out_animation);
		mrightLayout.setAnimation(right_out_animation);
		left_out_animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The background changes from the drawable set above to a plain colour once the
				// left half starts moving.
				MainLayout.setBackgroundColor(getResources().getColor(R.color.animationbgColor));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mleftLayout.setVisibility(View.GONE);
				mrightLayout.setVisibility(View.GONE);

				Intent intent=new Intent(ActivityMarket_main_test.this,ActivityMarket_main.class);
				startActivity(intent);
				finish();
                
				// Called right after startActivity and finish so the zoom animations replace the
				// default window transition.
				overridePendingTransition(R.anim.jalmelio_zoom_out_enter,R.anim.jalmelio_zoom_out_exit);
			}
		});
	}
}
