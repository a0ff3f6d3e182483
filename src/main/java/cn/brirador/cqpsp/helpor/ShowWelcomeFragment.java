/*
 * Shows one page of a three-image welcome sequence, where a page index chosen from outside picks
 * the image and which of the enter button and the skip text are visible. setChoicePosition can be
 * called before the views exist, so the two flags defer the load until onResume, and once the
 * fragment has resumed the load happens immediately. Either control ends the sequence by sending
 * message 0 to the host's handler when one was set, or by opening the home activity otherwise.
 */
package cn.brirador.cqpsp.helpor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowDyjyHomeMainActivity;

public class ShowWelcomeFragment extends Fragment {

	private Handler handler;
	private ImageView imageView;
	private Button button;
	private TextView textView;
	private int choicePosition = 0;
	private int[] resourceIds = { R.drawable.leader_01, R.drawable.leader_02, R.drawable.leader_03 };
	/**
	 * Becomes true at the first onResume and is never cleared, so later position changes apply
	 * straight away.
	 */
	private boolean isStartLoadFlag = false;
	/**
	 * Marks a position that arrived before onResume and still needs to be applied.
	 */
	private boolean isRestartLoad = false;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setChoicePosition(int choicePosition) {
		this.choicePosition = choicePosition;
		if (isStartLoadFlag) {
			isRestartLoad = false;
			doLoadingData();
		} else {
			isRestartLoad = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dyjy_show_welcome_frament, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageView = (ImageView)view.findViewById(R.id.imageView);
		button = (Button)view.findViewById(R.id.dyjy_show_welcome_enter);
		textView = (TextView)view.findViewById(R.id.dyjy_show_welcome_jump);
		
		//添加事件监听
		button.setOnClickListener(listener);
		textView.setOnClickListener(listener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isStartLoadFlag = true;
		if (isRestartLoad) {
			doLoadingData();
		}
	}
	
	private void doLoadingData() {
		// The image wraps every three positions while doShowVisiable uses the raw value, so
		// position 4 shows the second image but takes the last branch, with the button visible.
		imageView.setImageResource(resourceIds[choicePosition % 3]);
		doShowVisiable(choicePosition);
	}
	
	private void doShowVisiable(int choicePosition) {
		if (choicePosition == 0) {
			button.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		} else if (choicePosition == 1) {
			button.setVisibility(View.GONE);
			textView.setVisibility(View.INVISIBLE);
		} else {
			button.setVisibility(View.VISIBLE);
			textView.setVisibility(View.INVISIBLE);
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.dyjy_show_welcome_enter:
			case R.id.dyjy_show_welcome_jump:
				if (handler != null) {
					handler.sendEmptyMessage(0);
				} else {
					startActivity(new Intent(getActivity(), ShowDyjyHomeMainActivity.class));
				}
				break;
			}
		}
	};
}
