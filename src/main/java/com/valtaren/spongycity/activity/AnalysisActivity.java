/*
 * Shows the spatial-analysis menu. Each of its seven rows opens a separate analysis activity
 * through startActivity, with no result expected back, and the back row closes this screen. The
 * title is set in Process, and setAllClick attaches every row handler, so a row added to the
 * layout also needs a field, a lookup in initView and a listener here.
 */
package com.valtaren.spongycity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.utils.OnMultiClickListener;

public class AnalysisActivity extends MyBaseActivity {
	
	private LinearLayout titlt_back;
	private TextView cen_title;
	/**
	 * Each field is one tappable menu row. aly_superposition and aly_superposition1 open different
	 * activities.
	 */
	private RelativeLayout aly_route, aly_attribute ,aly_perimeter_analysis ,aly_superposition,aly_superposition1, aly_drawing,aly_buffer;

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_analysis);
	}

	@Override
	protected void initView() {
		titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
		cen_title = (TextView) findViewById(R.id.cen_title);
		aly_route = (RelativeLayout) findViewById(R.id.aly_route);
		aly_attribute = (RelativeLayout) findViewById(R.id.aly_attribute);
		aly_drawing = (RelativeLayout) findViewById(R.id.aly_drawing);
		aly_buffer = (RelativeLayout) findViewById(R.id.aly_buffer);
		aly_superposition = (RelativeLayout) findViewById(R.id.aly_superposition);
		aly_perimeter_analysis = (RelativeLayout) findViewById(R.id.aly_perimeter_analysis);
		aly_superposition1 = (RelativeLayout) findViewById(R.id.aly_superposition1);
	}

	@Override
	protected void Process() {
		cen_title.setText("空间分析");
	}

	@Override
	protected void setAllClick() {
		// Closing returns to whichever screen started this menu.
		titlt_back.setOnClickListener(new OnMultiClickListener() {
			
			@Override
			public void onMultiClick(View v) {
				finish();
			}
		});
		aly_route.setOnClickListener(new OnMultiClickListener() {
			
			@Override
			public void onMultiClick(View v) {
				Intent intent = new Intent(AnalysisActivity.this,RouteAnalysisActivity.class);
				startActivity(intent);
			}
		});
		aly_attribute.setOnClickListener(new OnMultiClickListener() {
			
			@Override
			public void onMultiClick(View v) {
				Intent intent = new Intent(AnalysisActivity.this,AttributeQueryActivity.class);
				startActivity(intent);
			}
		});
		aly_drawing.setOnClickListener(new OnMultiClickListener() {
			
			@Override
			public void onMultiClick(View v) {
				Intent intent = new Intent(AnalysisActivity.this,DrawingActivity.class);
				startActivity(intent);
			}
		});
		aly_buffer.setOnClickListener(new OnMultiClickListener() {
			
			@Override
			public void onMultiClick(View v) {
				Intent intent = new Intent(AnalysisActivity.this,BufferActivity.class);
				startActivity(intent);
			}
		});
		aly_superposition.setOnClickListener(new OnMultiClickListener() {
			
			@Override
			public void onMultiClick(View v) {
				Intent intent = new Intent(AnalysisActivity.this,SuperpositionActivity.class);
				startActivity(intent);
				
			}
		});
		// This second superposition row opens OverlapPointsActivity rather than
		// SuperpositionActivity.
		aly_superposition1.setOnClickListener(new OnMultiClickListener() {
			
			@Override
			public void onMultiClick(View v) {
				Intent intent = new Intent(AnalysisActivity.this,OverlapPointsActivity.class);
				startActivity(intent);
				
			}
		});
		// The perimeter row opens PerimeterActivity; like the others, it passes no extras.
		aly_perimeter_analysis.setOnClickListener(new OnMultiClickListener() {
			
			@Override
			public void onMultiClick(View v) {
				Intent intent = new Intent(AnalysisActivity.this,PerimeterActivity.class);
				startActivity(intent);
				
			}
		});
	}

}
