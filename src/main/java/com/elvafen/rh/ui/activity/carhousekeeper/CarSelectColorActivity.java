/*
 * Shows a grid of car colors and returns the tapped one to the caller. The grid position goes back
 * as car_color_id with result code 5, which CarDetailActivity uses as an index into
 * CarColorUtils.getCarColors.
 */
package com.elvafen.rh.ui.activity.carhousekeeper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.carhousekeeper.adapters.CarColorsAdapter;

public class CarSelectColorActivity extends BaseActivity
{
	private GridView colorGrid;
	private CarColorsAdapter colorAdapter;

	@Override
	protected int getContentRes()
	{
		return R.layout.activity_select_color;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	protected void initTitle()
	{
		super.initTitle();
		mTitleBuilder
				.addTitleRes(R.string.select_car_color_title);
	}

	private void initViews(){
		colorGrid = (GridView) findViewById(R.id.car_colors_gv);
		// A transparent selector hides the grid's default press highlight.
		colorGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		colorAdapter = new CarColorsAdapter(this);
		colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CarSelectColorActivity.this,CarDetailActivity.class);
                // The position is returned unchanged, so the adapter's order must match the color
                // name array.
                intent.putExtra("car_color_id", position);
                setResult(5,intent);
                finish();
            }
        });
	}
}
