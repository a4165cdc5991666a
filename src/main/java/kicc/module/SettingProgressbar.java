/*
 * Sets the background image of one shared RelativeLayout from a reader mode and a step number, so
 * the layout works as a progress bar drawn from a series of images. setSettingProgressbar must be
 * called first, because until a view is stored every setProgress call does nothing.
 */
package kicc.module;

import android.widget.RelativeLayout;

import kr.co.zendero.easycheckDirect.R;

/**
 *
 * <pre>
 *
 * SettingProgressbar.java
 * = Progressbar 의 상태값을 설정해 주는 함수
 * </pre>
 */

public class SettingProgressbar {

	/**
	 * Static, so every caller of setProgress draws on the same view, which stays referenced here
	 * until another view replaces it.
	 */
	private static RelativeLayout mrlProgress; //세팅프로그레스바 루트 뷰
	
	//세팅프로그레스바 루트 뷰 넣어주는 함수
	public static void setSettingProgressbar(RelativeLayout progress) {
		mrlProgress = progress;
	}
	
	//세팅프로그레스바 Flag 값 넣어주는 함수
	public static void setProgress(int readermode, int step){
		
		// A null view makes the call a no-op, and a mode matching none of the four branches below
		// also leaves the current background unchanged.
		if(mrlProgress != null){
			
			// ***** 체크 모드
			if(readermode == Define.MODE_READSPEED || readermode == Define.MODE_SPEED_UNKNOWN){
				
				// Steps 1 to 11 pick the numbered speed images and 12 the full image, while 0,
				// negative steps and steps above 12 all fall to the empty _0 image.
				switch(step){
					case 1:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_1);	break;
					case 2:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_2);	break;
					case 3:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_3);	break;
					case 4:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_4);	break;
					case 5:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_5);	break;
					case 6:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_6);	break;
					case 7:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_7);	break;
					case 8:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_8);	break;
					case 9:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_9);	break;
					case 10:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_10);break;
					case 11:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_11);break;
					case 12:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed);	break;
					default:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_speed_0);
						break;
				}
				
			}
			// ***** ICCARD 인증 모드
			else if(readermode == Define.MODE_AUTH || readermode == Define.MODE_READAUTH){
				
				// Authentication has three stages: steps 1 and 2 show partial images, 3 shows the
				// full image, and anything else shows _0.
				switch(step){
					case 1:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_auth_1);	break;
					case 2:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_auth_2);	break;
					case 3:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_auth);	break;
						
					default:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_auth_0);
						break;
				}
				
			}
			// ***** CARD 조회 모드
			else if(readermode == Define.MODE_READ){
				
				// Read mode groups the steps, so 2-5 show image 1, 6-7 image 2, 8-9 image 3, 10-11
				// image 4 and 12-13 the full bar. Step 1 has no case and shows _0 like any
				// out-of-range step.
				switch(step){
					case 2:
					case 3:
					case 4:
					case 5:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_1); 	break;
					case 6:
					case 7:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_2); 	break;
					case 8:
					case 9:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_3); 	break;
					case 10:
					case 11:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_4); 	break;
					case 12:
					case 13:
						mrlProgress.setBackgroundResource(R.drawable.top_progress); 	break;
						
					default:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_0);
						break;
				}
				
			}
			else if(readermode == Define.MODE_824){
				
				// Here steps 3, 4 and 5 all show the full bar, so for example step 4 shows
				// top_progress and not a partial image.
				switch(step){
					case 1:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_1); 	break;
					case 2:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_2); 	break;
					case 3:
					case 4:
					case 5:
						mrlProgress.setBackgroundResource(R.drawable.top_progress); 	break;
						
					default:
						mrlProgress.setBackgroundResource(R.drawable.top_progress_0);
						break;
				}
				
			}
			
		}
		
		
		
		
	}
	
	
	
	
	
}
