/*
 * Shows the stored call history as a paged list on the wallpad screen, with one row per call
 * giving its kind, the place, the name, the time, a call-back button and a new-item marker. The
 * constructor builds a fixed set of row views once, and getHistoryFromDB then fills and shows as
 * many rows as the current page holds, reading from MainActivity.mCallHistoryManager. Touches on
 * the page, delete and call-back buttons are routed by view ID in onTouchEvent. Deleting goes
 * through a confirmation popup whose answer comes back in onPopupResult, which then reloads the
 * list. Easy mode shows three larger two-line rows per page instead of six.
 */
package kr.co.evnoto.wallpadcall.screen;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Screen for browsing, deleting and calling back call history entries; it listens to call events
 * and to MainActivity's top-bar events while open.
 */
public class InquiryCallHistory extends WpadScreen implements CallController.CallEventListener, MainActivity.MainEventListener {
	
	private final String TAG = "InquiryCallHistory";
	/**
	 * Each flag gates one of the LOG helpers below, so verbose, debug, info and warn output can be
	 * muted separately.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = true;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;
	
	Context mContext;
	RelativeLayout ParentLayout;
	
	// ROOT SCREEN
	WpadImageView SCREEN_BG;
	
	// INQUIRY_CALL_HISTORY
	static int LIST_CNT_NOMRAL = 6; 	// 일반화면 최대 리스트 [ 6 ]
	static int LIST_CNT_EASYMODE = 3; 	// 쉬운화면 최대 리스트 [ 3 ]
	/**
	 * Rows per page, used for paging and for every loop over the rows; Initialize lowers it to
	 * LIST_CNT_EASYMODE before any row is built.
	 */
	int LIST_CNT = LIST_CNT_NOMRAL;		// 기본은 일반화면 최대 리스트 [ 6 ]
	
	/**
	 * Sized from the normal count of six when the field is initialised, before Initialize runs; in
	 * easy mode only the first three slots are filled.
	 */
	LIST[] mLIST = new LIST[LIST_CNT]; // 기본은 일반화면 최대 리스트 [ 6 ]
	WpadImageView IMG_LINE_BACKGROUND;
	WpadImageView BTN_PAGE_PREV;
	WpadImageView BTN_PAGE_NEXT;
	WpadTextView TXT_PAGE;
	WpadTextView TXT_INSTRUCTION;
	WpadImageView BTN_DELETE;
	WpadImageView BTN_DELETE_ALL;
	/**
	 * Data for each visible row, at the same index as the views in mLIST; it is replaced on every
	 * page load and holds the CHECK flag used while deleting.
	 */
	LIST_VALUE[] mLIST_VALUE = new LIST_VALUE[LIST_CNT];
	
	/**
	 * Page numbers are 1-based; nTotalPage is 0 when there is no history.
	 */
	int nTotalPage = 0;
	int nCurrentPage = 0;
	
	/**
	 * Count of history records, read from the database in initHistoryPageInfo and used to trim the
	 * last page.
	 */
	int nHistoryCnt = 0;
	
	String strText_PageNo = "1/1";
	
	/**
	 * Set by tryAutoCall so that a second call-back tap while one is in progress returns false at
	 * once; onTouchEvent clears it only when a call attempt fails.
	 */
	boolean bProcessing = false;
	/**
	 * True once the delete button has shown the checkboxes; while it is set, the next delete tap
	 * asks to delete the checked rows, and tapping a checkbox toggles it.
	 */
	boolean bSelectMode = false;
	
	/**
	 * Number of rows filled by the last page load; the checkbox loops use it so they touch only
	 * rows that hold data.
	 */
	int nActivatedListCnt = 0;

	public InquiryCallHistory(Context context, RelativeLayout layout) {
		super(context, layout);
		
		try {
			mContext = context;
			ParentLayout = layout;
			
			// Must run before the row loop below, since it sets LIST_CNT for easy mode and
			// computes the page count that getHistoryFromDB needs.
			Initialize();
			
			// 일반모드 : 0, 쉬운모드 : 1
			int idx = 0;
			// idx picks the column in each two-entry size, font and drawable table below: 0 for
			// normal mode, 1 for easy mode.
			if (Global.ConfigValues.bEasyModeUse) {
				idx = 1;
			} else {
				idx = 0;
			}
			Log.d(TAG,"[InquiryCallHistory] idx ["+idx+"]");
			
			// 배경
			ViewRegistration(layout, SCREEN_BG = new WpadImageView(context,      0, 1280,  690, R.drawable.bg_body           , R.drawable.bg_body          ,  19100), 0, 0);
			
			int[] resIDs_bg = new int[]{
					  R.drawable.bg_line, 		// 일반모드
					  R.drawable.bg_line_easymode // 쉬운모드
			};
			// Row divider image behind the list, with a different drawable in easy mode to match
			// the taller two-line rows.
			ViewRegistration(layout, IMG_LINE_BACKGROUND = new WpadImageView(context,     0,         912,  542, resIDs_bg[idx]         , 0                           , 19101        ), Common.ImgPosition.GetX(48), Common.ImgPosition.GetY(112));
			
			// 페이지 왼쪽 버튼
			ViewRegistration(layout, BTN_PAGE_PREV = new WpadImageView(context,  1,         110,  110, R.drawable.btn_back_normal       , R.drawable.btn_back_pressed       , 19202          ), Common.ImgPosition.GetX(262), Common.ImgPosition.GetY(670));
			// 페이지 오른쪽 버튼
			ViewRegistration(layout, BTN_PAGE_NEXT = new WpadImageView(context,  1,         110,  110, R.drawable.btn_next_normal       , R.drawable.btn_next_pressed       , 19203          ), Common.ImgPosition.GetX(636), Common.ImgPosition.GetY(670));
			
			// 페이지 수 텍스트사이즈
			int[] h = new int[]{
					   36, // 일반모드
					   44  // 쉬운모드
			};
			// 페이지
			ViewRegistration(layout, TXT_PAGE = new WpadTextView(context,      false,         264,  110, 17, -1, h[idx], false, 19300      ), Common.ImgPosition.GetX(372), Common.ImgPosition.GetY(670));
			
			// 안내
			ViewRegistration(layout, TXT_INSTRUCTION = new WpadTextView(context, false,        912,   88, 17, -1, h[idx], false, 19301), Common.ImgPosition.GetX(48), Common.ImgPosition.GetY(294));
			
			// 삭제
			ViewRegistration(layout, BTN_DELETE = new WpadImageView(context, 1,230,272, R.drawable.btn_ch_del_normal, R.drawable.btn_ch_del_pressed, 19200), Common.ImgPosition.GetX(1002), Common.ImgPosition.GetY(110));
			// 전체삭제
			ViewRegistration(layout, BTN_DELETE_ALL = new WpadImageView(context, 1,230,272, R.drawable.btn_ch_all_del_normal, R.drawable.btn_ch_all_del_pressed, 19201), Common.ImgPosition.GetX(1002), Common.ImgPosition.GetY(382));
			
			// Top of the first row; each pass of the loop moves it down by one row height.
			int y = Common.ImgPosition.GetY(114);
			
			// Builds every row's views hidden; getHistoryFromDB later sets their text and shows
			// only the rows that have data.
			for ( int i=0; i<LIST_CNT; i++ )
			{
				mLIST[i] = new LIST();
				
				// 버튼_체크
				// 쉬운모드 : w = 88, h = 88
				// 일반모드 : w = 830, h = 88
				int[][] checkSize = new int[][]{
					 {830, 88}, // 일반모드
					 { 88, 88}  // 쉬운모드
				};
				int[][] reIDs_check = new int[][]{
					 {R.drawable.cir_check_bar_normal_gray,
					  R.drawable.cir_check_bar_pressed}, // 일반모드
					 {R.drawable.cir_check_normal_gray,
					  R.drawable.cir_check_pressed}  // 쉬운모드
				};
				// Checkbox IDs run from 19204 upward, one per row, so onTouchEvent can turn the
				// tapped ID back into a row index by subtracting 19204.
				mLIST[i].BTN_CHECK = new WpadImageView(context, 1,checkSize[idx][0],checkSize[idx][1], reIDs_check[idx][0], reIDs_check[idx][1], 19204 + i);
				// In easy mode the checkbox is a small circle moved 20 right, where in normal mode
				// it is a bar spanning most of the row.
				ViewRegistration(layout, mLIST[i].BTN_CHECK, Common.ImgPosition.GetX(38) + (idx*20), y);
				mLIST[i].BTN_CHECK.setVisibility(View.INVISIBLE);
				
				// 텍스트사이즈
				h = new int[]{
						   30, // 일반모드
						   40 // 쉬운모드
				};
				// 텍스트필드 사이즈
				int[][] typeSize = new int[][]{
					 { 90, 88}, // 일반모드
					 {145, 88}  // 쉬운모드
				};
				// 타입
				mLIST[i].TXT_TYPE = new WpadTextView(context, false,typeSize[idx][0],typeSize[idx][1], 17, context.getResources().getColor(R.color.gray), h[idx], false, 19302 + i);
				ViewRegistration(layout, mLIST[i].TXT_TYPE, Common.ImgPosition.GetX(142) + (idx*4) , y);
				mLIST[i].TXT_TYPE.setVisibility(View.INVISIBLE);

				// 텍스트필드 사이즈 및 텍스트 폰트사이즈
				int[][] imgNameSize = new int[][]{
					 { 72, 88}, // 일반모드
					 {120, 88}  // 쉬운모드
				};
				int[] hPlace = new int[]{
						   20, // 일반모드
						   30  // 쉬운모드
				};
				// 장소 : 이미지에 텍스트 격리
				// 쉬운모드 : w = 120, x = 308
				int[] resIDs_image = new int[]{
						R.drawable.icon_place, 		   // 일반모드
						R.drawable.icon_place_easymode // 쉬운모드
				};
				// Place label drawn as text over an icon background; getHistoryFromDB sets the
				// text from the call type of the remote IP.
				mLIST[i].IMG_NAME = new WpadTextView(context, false, imgNameSize[idx][0], imgNameSize[idx][1], 17, context.getResources().getColor(R.color.black), hPlace[idx], false, 19308 + i);
				ViewRegistration(layout, mLIST[i].IMG_NAME, Common.ImgPosition.GetX(238) + (idx*70), y);
				mLIST[i].IMG_NAME.setBackgroundResource(resIDs_image[idx]);
				mLIST[i].IMG_NAME.setVisibility(View.INVISIBLE);

				// 텍스트필드 사이즈
				int[][] nameSize = new int[][]{
					 {286, 88}, // 일반모드
					 {400, 88}  // 쉬운모드
				};
				// 이름
				// 쉬운모드 : w = 400, x = 472
				mLIST[i].TXT_NAME = new WpadTextView(context, false, nameSize[idx][0], nameSize[idx][1], 3, -1, h[idx], false, 19314 + i);
				ViewRegistration(layout, mLIST[i].TXT_NAME, Common.ImgPosition.GetX(312) + (idx*160), y);
				mLIST[i].TXT_NAME.setSingleLine();
				mLIST[i].TXT_NAME.setEllipsize(TextUtils.TruncateAt.END);
				mLIST[i].TXT_NAME.setVisibility(View.INVISIBLE);

				// 텍스트필드 사이즈
				int[][] timeSize = new int[][]{
					 {280, 88}, // 일반모드
					 {400, 88}  // 쉬운모드
				};
				// 시각
				// 쉬운모드 : w = 400, x = 474, y = 포인트 증분1개(y+90)
				mLIST[i].TXT_TIME = new WpadTextView(context, false, timeSize[idx][0], timeSize[idx][1], 3, context.getResources().getColor(R.color.gray), h[idx], false, 19320 + i);
				// In easy mode the time moves 124 left and drops 90 to sit on the row's second
				// line under the name.
				ViewRegistration(layout, mLIST[i].TXT_TIME, (Common.ImgPosition.GetX(598) - (idx*124)), y + (idx*90));
				mLIST[i].TXT_TIME.setVisibility(View.INVISIBLE);
				
				// 버튼_통화 : 쉬운모드 y 증분 1개(y+90)
				mLIST[i].BTN_TALK = new WpadImageView(context, 1, 82, 88, R.drawable.btn_icon_call_normal, R.drawable.btn_icon_call_pressed, 19210 + i);
				// Call-back button IDs start at 19210, so row i has ID 19210 + i and tryAutoCall
				// subtracts 19210 to find its row; in easy mode it also sits on the second line.
				ViewRegistration(layout, mLIST[i].BTN_TALK, Common.ImgPosition.GetX(878), y + (idx*90));
				mLIST[i].BTN_TALK.setVisibility(View.INVISIBLE);
				
				// 이미지_새 항목
				mLIST[i].IMG_NEW = new WpadImageView(context, 0, 30, 30, R.drawable.icon_new, 0, 19103 + i);
				// Marker shown at the row's left edge for entries whose stored checked value is
				// "FALSE".
				ViewRegistration(layout, mLIST[i].IMG_NEW, Common.ImgPosition.GetX(48), y);
				mLIST[i].IMG_NEW.setVisibility(View.INVISIBLE);
				
				// 쉬운모드는 한 항목이 두 줄을 차지
				y = y + (90 + idx*90);
			}
			
			// Fills page 1, which initHistoryPageInfo set as current during Initialize.
			getHistoryFromDB();
		}catch(Exception e)	{
			Log.e(TAG, "[Exception] InquiryCallHistory(Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Log helpers that write only when their matching flag is true.
	 */
	private void LOG(String msg){
		if(bLOG) {Log.v(TAG, msg);}
	} 
	private void LOG_DEBUG(String msg){
		if(bLOG_DEBUG) {Log.d(TAG, msg);}
	} 
	private void LOG_INFO(String msg){
		if(bLOG_INFO) {Log.i(TAG, msg);}
	} 
	private void LOG_WARN(String msg){
		if(bLOG_WARN) {Log.w(TAG, msg);}
	}
	
	// method - Override
	
	protected void Initialize(){
		try {
			LOG_INFO("[initialize]");
			
			((MainActivity)mContext).setMainEventListener(this);
			
			// The manual button sits at x 893 when the top back button is visible and at 1019 when
			// it is not, so the two do not overlap.
			int nTempX = ((MainActivity)mContext).TopBackBtn.getVisibility() == View.VISIBLE ? 893 : 1019;
			((MainActivity)mContext).setManualBtnVisible(((MainActivity)mContext).getManualUse(), nTempX);
			((MainActivity)mContext).setTopHideBtnVisible(false);
			
			// Starts the screen's auto-close timer through the base class with a value of 30.
			super.setFinishTimerCreate(30);
			
			// 쉬운모드 최대 리스트 수
			if( Global.ConfigValues.bEasyModeUse ){
				LIST_CNT = LIST_CNT_EASYMODE;
			}
			// Called after LIST_CNT is set, because the page count is derived from it.
			initHistoryPageInfo();
			
		} catch(Exception e) {
			Log.e(TAG, "[Exception] Initialize()");
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onClose() {
		// Closes the popup and manual screens this page may have opened and unregisters from
		// MainActivity events.
		super.onClose();
		try {
			LOG_INFO("[onClose]");
			
			((MainActivity)mContext).finishPopUp(90000);
			((MainActivity)mContext).finishManual(70000);
			((MainActivity)mContext).releaseMainEventListener();
			
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onBrReceive(Intent intent) {
		super.onBrReceive(intent);
		try {
			LOG_INFO("[onBrReceive] intent : " + intent);
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onBrReceive()");
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onTouchEvent(View v, MotionEvent event) {
		super.onTouchEvent(v, event);
		try {
			// Only a finger lift acts, so a press followed by a lift runs each button once.
			int nEvent = event.getAction();
			int nSelectedItem = v.getId();
			
			if (nEvent == MotionEvent.ACTION_UP) {
				// The IDs handled here are 19200 delete, 19201 delete all, 19202 previous page,
				// 19203 next page, 19204 to 19209 row checkboxes and 19210 to 19215 call-back
				// buttons.
				if ( 19200 <= nSelectedItem 
						&& nSelectedItem <= 19215 ) {
					// The first tap shows the checkboxes; the second tap, while select mode is on,
					// either asks to delete the checked rows or leaves select mode if none are
					// checked.
					if (nSelectedItem == 19200) {
						MainActivity.mSound.Play(101);
						if (bSelectMode) {
							deleteCheckedItems();
						} else {
							showCheckBox(true);
						}
					} else if (nSelectedItem == 19201) {
						MainActivity.mSound.Play(101);
						showPopupDeleteAllItem();
					} else if (nSelectedItem == 19202) {
						// Paging runs only when there is more than one page, so a single page
						// makes no sound and does not reload.
						if (nTotalPage > 1) {
							MainActivity.mSound.Play(101);
							prevPage();
						}
					} else if (nSelectedItem == 19203) {
						if (nTotalPage > 1) {
							MainActivity.mSound.Play(101);
							nextPage();
						}
					} else if (19204 <= nSelectedItem
							&& nSelectedItem <= 19209) {
						MainActivity.mSound.Play(101);
						if (bSelectMode) {
							checkSelectedLists(nSelectedItem);
						}
					} else if (19210 <= nSelectedItem
							&& nSelectedItem <= 19215) {
						MainActivity.mSound.Play(101);
						// When no call is placed, the failure announcement plays and bProcessing
						// is cleared so the next tap can try again.
						if(!tryAutoCall(nSelectedItem)) {
							MainActivity.mSound.PlayMent(6123);
							bProcessing = false;
						}
					}
				}
			}
			
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}
	
	@Override
	public void onMainTouchEvent(MainActivity.MAINEVENT eEvent) {
		try {
			LOG_INFO("[onMainTouchEvent] eEvent ["+eEvent+"]");
			
			if(eEvent == MainActivity.MAINEVENT.BTN_HOME){
				Sound().Play(101);
				// The home button closes this screen through finishWallpadCallApp.
				finishWallpadCallApp();
			}
			
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
			e.printStackTrace();
		}
	}	
		
	@Override
	public void onCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
		
		try {
			LOG_INFO("[onCallEvent] eCallOwner ["+eCallOwner+"], eCallStatus ["+eCallStatus+"], eCallType ["+eCallType+"], strRemoteIP ["+strRemoteIP+"], strRemoteSIPID ["+strRemoteSIPID+"], strMessage ["+strMessage+"]");
			
			// An incoming call closes any open popup and manual screen so they do not cover the
			// call.
			if(eCallStatus == CallManager.CALLSTATUS.CALLED){
				((MainActivity)mContext).finishPopUp(90000);
				((MainActivity)mContext).finishManual(70000);
			}
			
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onSubPhoneEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strTargetID, String strMessage) {
		try {
			LOG_INFO("[onSubPhoneEvent] eCallOwner ["+eCallOwner+"], eCallStatus ["+eCallStatus+"], eCallType ["+eCallType+"], strTargetID ["+strTargetID+"], strMessage ["+strMessage+"]");
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			e.printStackTrace();
		}
	}
	
	@Override
	public void onVideoSet(boolean bSet, String strRemoteSIPID) {
		try {
			LOG_INFO("[onVideoSet] bSet ["+bSet+"], strRemoteSIPID ["+strRemoteSIPID+"]");
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)");
			e.printStackTrace();
		}
	}
	
	@Override
	public void onShowRemoteVideo(boolean bShow) {
		try {
			LOG_INFO("[onShowRemoteVideo] bShow ["+bShow+"]");
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onShowRemoteVideo(boolean bShow)");
			e.printStackTrace();
		}
	}

	@Override
	protected void onPopupResult(Intent data) {
		
		try {
			LOG_INFO("[onPopupResult]");
			
			// POPUP SCREEN
			int nPopupScreen = -1, nEvent = -1; 
			// Both values default to -1 when missing, so a result from any other popup matches
			// neither branch below.
			nPopupScreen = data.getIntExtra("SCREEN", -1);
			nEvent = data.getIntExtra("POPUP_BTN", -1);
			String strItemType = data.getStringExtra("TYPE");
			LOG_INFO("[onPopupResult] strItemType ["+strItemType+"]");
			
			// 24000 is the delete confirmation popup started by the two showPopup methods, 24200
			// is its confirm button and 24201 its cancel button.
			if(nPopupScreen == 24000){
				if(nEvent == 24200){
					LOG_INFO("[onPopupResult] ID.POPUP.DELETE_ITEMS.ELEMENT.BUTTON.CONFIRM");
					// The TYPE extra carries back the string the popup was started with, telling a
					// delete-all apart from a delete of checked rows.
					if (strItemType.equals("CallHistoryItems_All")) {
						deleteAllItems();
						getHistoryFromDB();
					} else if (strItemType.equals("CallHistoryItems")) {
						// The checked IDs are deleted first, then the checkboxes are hidden, the
						// count and page number are reset to page 1, and the list is reloaded, so
						// the page count matches the smaller table.
						deleteSelectedItems();
						resetCheckBox();
						initHistoryPageInfo();
						getHistoryFromDB();
					}
				}else if(nEvent == 24201){
					LOG_INFO("[onPopupResult] ID.POPUP.DELETE_ITEMS.ELEMENT.BUTTON.CANCEL");
					// On cancel the checkboxes are hidden and their CHECK flags are cleared by the
					// reload, which builds new row data.
					resetCheckBox();
					getHistoryFromDB();
				}
			}
			
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onPopupResult(Intent data)"); 
			e.printStackTrace();
		}
		
	}
	
	private boolean tryAutoCall(int nSelectedItem) {
		
		boolean bCall = false;
		
		try {
			// Re-entry guard: a tap while a call attempt is under way returns false right away.
			if(bProcessing) return false;
			bProcessing = true;
			
			// Example: a tap on ID 19212 gives nIndex 2, the third row on the page.
			int nIndex = nSelectedItem - 19210;
			LOG("[tryAutoCall] nSelectedItem ["+nSelectedItem+"], nIndex ["+nIndex+"]");
			
			if(0 <= nIndex || nIndex <= (LIST_CNT-1)){
				LOG("[tryAutoCall] NAME ["+mLIST_VALUE[nIndex].NAME+"], TIME ["+mLIST_VALUE[nIndex].TIME+"], TYPE ["+mLIST_VALUE[nIndex].TYPE+"], REMOTE_IP ["+mLIST_VALUE[nIndex].REMOTE_IP+"]");
				
				// A record whose remote IP is this device's own address is not called back.
				if (mLIST_VALUE[nIndex].REMOTE_IP.equals(Global.ConfigValues.strDeviceIPaddress)) return false;
				
				CallManager.CALLTYPE eCallResult = CallManager.CALLTYPE.NONE;
				
				// PSTN records are skipped when PSTN is disabled in the configuration.
				if (!Global.ConfigValues.bPSTNEnable) {
					if (mLIST_VALUE[nIndex].REMOTE_IP.equals("PSTN")) {
						return false;
					}
				}
				
				// Rows whose name holds "로비" or "발신번호 없음" are never dialled, so bCall stays false.
				if (mLIST_VALUE[nIndex].NAME.contains("로비") || mLIST_VALUE[nIndex].NAME.contains("발신번호 없음")) {
					bCall = false;
				} else {
					eCallResult = MainActivity.mCallController.tryAutoCall(mLIST_VALUE[nIndex].REMOTE_IP, mLIST_VALUE[nIndex].NAME);
					LOG("[tryAutoCall] eCallResult ["+eCallResult+"]");
					
					// A LOBBY or NONE result from the controller counts as a failed call back.
					if(eCallResult == CallManager.CALLTYPE.LOBBY || eCallResult == CallManager.CALLTYPE.NONE){
						bCall = false;
					}else {
						bCall = true;
					}
				}
			}
			
		}catch (Exception e) {
			bCall = false;
			Log.e(TAG, "[Exception] tryAutoCall() : " + e);
			e.printStackTrace();
		}
		
		return bCall;
	}

	private String getGuardName(String strGuardIP) {
		String strResult = "NONE";
		try {
			LOG("[getGuardName] strGuardIP ["+strGuardIP+"]");
			int nCnt = Global.ConfigValues.mGuardListTable.getCnt();
			
			if (nCnt > 0) {
				for (int i = 0; i < nCnt; i++) {
					// Scans the guard table in order and returns on the first entry whose IP
					// matches exactly.
					if (Global.ConfigValues.mGuardListTable.getGuardInfo(i).IP().equals(strGuardIP)) {
						// The two generic table names are swapped for longer display names, and
						// any other guard name is used as it is.
						if (Global.ConfigValues.mGuardListTable.getGuardInfo(i).NAME().equals("경비실")) {
							strResult = "관할 경비실";
						} else if (Global.ConfigValues.mGuardListTable.getGuardInfo(i).NAME().equals("관리실")) {
							strResult = "관리사무소";
						} else {
							strResult = Global.ConfigValues.mGuardListTable.getGuardInfo(i).NAME();
						}
						return strResult;
					}
				}
			} else {
				// Reached only when the table is empty; a non-empty table with no matching IP also
				// ends with "NONE" after the loop.
				LOG("[getGuardName] There is no guard name match with IP ["+strGuardIP+"]");
				strResult = "NONE";
			}
		} catch (Exception e) {
			strResult = "ERROR";
			Log.e(TAG, "[Exception] getGuardName(strGuardIP)");
			e.printStackTrace();
		}
		return strResult;
	}

	private String makeUnitName(String strName) {
		String strResult = "ERROR";
		try {
			// strName Format : Front/FrontDoor(PSTN:NONE) or Type/ID(Building-Number)
			if( strName.contains("PSTN") ){
				String[] strDivideString = strName.split(":");
				
				if( strDivideString[1].equals("NONE") ){
					strResult = "번호정보없음";
				}else if( strDivideString[1].equals("P") ){
					strResult = "발신번호표시제한";
				}else{
					strResult = strDivideString[1];
				}
			}else if( strName.contains("Front") ){
				strResult = "현관";
			}else if( strName.contains("HomeView") ){
				strResult = "홈뷰어";
			}else{
				// strDevice[0] : Device Type, strDevice[1] : Device ID
				// strName Format : Type/ID(Building-Number)
				String[] strDevice = strName.split("/");
				
				// Device Type
				String strType = strDevice[0];
				
				// Device Info
				String[] strInfo = strDevice[1].split("-");
				
				// Building
				String strBuilding = strInfo[0];
				
				// Number
				String strNumber = strInfo[1];
				
				// Other names have the form Type/Building-Number; for example, a building of "101"
				// and a number of "2" give "101동 2번 로비".
				if( strType.equalsIgnoreCase(Declare.DEVICENAME.strType_Lobby) ){
					// A building number that is a multiple of 100, such as "100" or "200", is the
					// management building and is shown as "관리동".
					if(Integer.parseInt(strBuilding)%100 == 0){
						strResult = "관리동 "+ strNumber +"번 로비";
					}else{
						strResult = strBuilding +"동 "+ strNumber +"번 로비";
					}
				}else if( strType.equalsIgnoreCase(Declare.DEVICENAME.strType_Guard) ){
					
					// Looks up the guard's configured name by the IP built from building and
					// number, falling back to a building-and-number label when the lookup gives
					// "NONE" or "ERROR".
					strResult = getGuardName(
							Global.makeIPAddress(Declare.DeviceType.GUARD, strBuilding, strNumber) );
					
					if(strResult.equals("NONE") || strResult.equals("ERROR")){
						if(Integer.parseInt(strBuilding)%100 == 0){
							strResult = "관리동 "+ strNumber +"번 경비";
						}else{
							strResult = strBuilding +"동 "+ strNumber +"번 경비";
						}
					}
				}else if( strType.equalsIgnoreCase(Declare.DEVICENAME.strType_RentResi)){
					// Rental units hold two parts split by '#'; a number of "3#1" in building
					// "101" gives "101동 3-1호".
					String[] strNumberInfo = strNumber.split("#");
					strResult = strBuilding +"동 "+ strNumberInfo[0] + "-" + strNumberInfo[1] + "호";
				}else if( strType.equalsIgnoreCase(Declare.DEVICENAME.strType_Resi)){
					strResult = strBuilding +"동 "+ strNumber + "호";
				}else{
					strResult = strBuilding +"동 "+ strNumber + "호";
				}
			}
			LOG("[makeUnitName] strResult = "+ strResult);
		} catch (Exception e) {
			strResult = "ERROR";
			Log.e(TAG, "[Exception] makeUnitName(strName) : "+e);
			e.printStackTrace();
		}
		return strResult;
	}

	private String makeUnitTimestamp(String strTimestamp) {
		String strResult = "ERROR";
		// 날짜의 '-'를 '.'로 바꾸고 시각에서 초를 제외
		try {
			// Expects a date and a time joined by a space; "yyyy-MM-dd HH:mm:ss" becomes
			// "yyyy.MM.dd HH:mm", and input of any other shape returns "ERROR".
			String[] strDiviedString = strTimestamp.split(" ");
			String strYYYYMMDD = strDiviedString[0].replace("-",".");
			String[] strHHMMSS = strDiviedString[1].split(":");
			String strHHMM = strHHMMSS[0] + ":" + strHHMMSS[1]; 
			strResult = strYYYYMMDD + " " + strHHMM;
			LOG("[makeUnitTimestamp] strResult = "+ strResult);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] makeUnitTimestamp(strTimestamp) : "+e);
			e.printStackTrace();
		}
		return strResult;
	}

	private String makeUnitType(String strResultType) {
		String strResult = "NONE";
		try {
			LOG("[makeUnitType] strResultType = "+ strResultType);
			
			// Maps the stored call result name, ignoring case, to the short kind label shown in
			// the row; names not listed give "NONE".
			if ( strResultType.equalsIgnoreCase(Global.CALLRESULT.IN_MISS.toString()) ) {
				strResult = "부재중";
			} else if (strResultType.equalsIgnoreCase(Global.CALLRESULT.OUT_MISS.toString())) {
				strResult = "발신";
			} else if (strResultType.equalsIgnoreCase(Global.CALLRESULT.IN_TALK.toString())
					|| strResultType.equalsIgnoreCase(Global.CALLRESULT.IN_TALK_DOOR.toString())) {
				strResult = "수신";
			} else if (strResultType.equalsIgnoreCase(Global.CALLRESULT.OUT_TALK.toString())
					|| strResultType.equalsIgnoreCase(Global.CALLRESULT.OUT_BUSY.toString())
					|| strResultType.equalsIgnoreCase(Global.CALLRESULT.OUT_HONEVIEW.toString())) {
				strResult = "발신";
			} else if (strResultType.equalsIgnoreCase(Global.CALLRESULT.IN_REJECT.toString())) {
				strResult = "수신(거절)";
			} else if (strResultType.equalsIgnoreCase(Global.CALLRESULT.OUT_REJECT.toString())
					|| strResultType.equalsIgnoreCase(Global.CALLRESULT.OUT_CANCEL.toString())) {
				strResult = "발신";
			} else if(strResultType.equalsIgnoreCase(Global.CALLRESULT.IN_DOOR.toString())){
				strResult = "수신";
			} else if(strResultType.equalsIgnoreCase(Global.CALLRESULT.OUT_DOOR.toString())){
				strResult = "발신";
			} else if(strResultType.equalsIgnoreCase(Global.CALLRESULT.UNKNOWN.toString())){
				strResult = "알수없음";
			} else {
				strResult = "NONE";
			}
			LOG("[makeUnitType] strResult = "+ strResult);
		} catch (Exception e) {
			strResult = "ERROR";
			Log.e(TAG, "[Exception] makeUnitType(strResultType) : "+e);
			e.printStackTrace();
		}
		return strResult;
	}

	private void deleteCheckedItems() {
		try {
			boolean bCheckedItem = false;
			// Only rows filled by the current page are checked, so leftover data from a longer
			// earlier page is ignored.
			for ( int i=0; i<nActivatedListCnt; i++ ){
				if (mLIST_VALUE[i].CHECK) {
					bCheckedItem = true;
				}
			}
			if (bCheckedItem) {
				// show popup
				showPopupDeleteSelectedItem();
			} else {
				// Reset check box
				resetCheckBox();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteCheckedItems()");
			e.printStackTrace();
		}
	}

	private void deleteSelectedItems() {
		try {
			ArrayList<String> mArrID = new ArrayList<String>();
			for ( int i=0; i<nActivatedListCnt; i++ ){
				if (mLIST_VALUE[i].CHECK) {
					mArrID.add(mLIST_VALUE[i].ID);
				}
				// Clears each row's flag while collecting the IDs, so the next load starts with
				// nothing checked.
				mLIST_VALUE[i].CHECK = false;
			}
			// Deletes all the collected IDs from the call history table in one call; the list may
			// be empty when nothing was checked.
			MainActivity.mCallHistoryManager.deleteHistoryList(Declare.DBInfo.TABLE_NAME_HISTORY_CALL, mArrID);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteSelectedItems()");
			e.printStackTrace();
		}
	}

	private void deleteAllItems() {
		try {
			// Delete-all removes the whole database file and then initialises the call history
			// store again, instead of deleting row by row.
			MainActivity.mCallHistoryManager.deleteDBFile();
			MainActivity.mCallHistoryManager.initCallHistory(mContext);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteAllItems()");
			e.printStackTrace();
		}
	}

	private void checkSelectedLists(int nSelectedItem) {
		// Example: checkbox ID 19207 gives nIndex 3, the fourth row.
		int nIndex = nSelectedItem - 19204;
		try {
			LOG("[checkSelectedLists] nSelectedItem ["+nSelectedItem+"], nIndex ["+nIndex+"]");
			// Toggles the row's CHECK flag and swaps the checkbox drawables to match, with the
			// selected image first when it becomes checked and the gray image first when it is
			// cleared.
			if (mLIST_VALUE[nIndex].CHECK) {
				if ( mLIST[nIndex].BTN_CHECK != null ) {
					// 이미지 상태변경
					if (Global.ConfigValues.bEasyModeUse) {
						mLIST[nIndex].BTN_CHECK.setImageChange(R.drawable.cir_check_normal_gray, R.drawable.cir_check_selected);
					} else {
						mLIST[nIndex].BTN_CHECK.setImageChange(R.drawable.cir_check_bar_normal_gray, R.drawable.cir_check_bar_selected);	
					}
				}
				mLIST_VALUE[nIndex].CHECK = false;
			} else {
				if ( mLIST[nIndex].BTN_CHECK != null ) {
					// 이미지 상태변경
					if (Global.ConfigValues.bEasyModeUse) {
						mLIST[nIndex].BTN_CHECK.setImageChange(R.drawable.cir_check_selected, R.drawable.cir_check_normal_gray);
					} else {
						mLIST[nIndex].BTN_CHECK.setImageChange(R.drawable.cir_check_bar_selected, R.drawable.cir_check_bar_normal_gray);			
					}
				}
				
				mLIST_VALUE[nIndex].CHECK = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] checkSelectedLists(int nIndex)");
			e.printStackTrace();
		}
	}

	private void showCheckBox(boolean bShow) {
		try {
			LOG("[showCheckBox] bShow ["+bShow+"]");
			// Sets select mode together with checkbox visibility, so the delete button's next
			// action follows what is on screen.
			bSelectMode = bShow;
			int nCheckVisibiliy = bShow ? View.VISIBLE : View.INVISIBLE;
			for ( int i=0; i<nActivatedListCnt; i++ ){
				if ( mLIST[i].BTN_CHECK != null ) {
					mLIST[i].BTN_CHECK.setVisibility(nCheckVisibiliy);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] showCheckBox(boolean bShow)");
			e.printStackTrace();
		}
	}

	private void resetCheckBox() {
		try {
			bSelectMode = false;
			// Walks all LIST_CNT rows, not only the filled ones, so every checkbox returns to
			// hidden and gray.
			for ( int i=0; i<LIST_CNT; i++ ){
				if ( mLIST[i].BTN_CHECK != null ) {
					mLIST[i].BTN_CHECK.setVisibility(View.INVISIBLE);
					
					// 이미지 상태변경
					if (Global.ConfigValues.bEasyModeUse) {
						mLIST[i].BTN_CHECK.setImageChange(R.drawable.cir_check_normal_gray, R.drawable.cir_check_selected);
					} else {
						mLIST[i].BTN_CHECK.setImageChange(R.drawable.cir_check_bar_normal_gray, R.drawable.cir_check_bar_selected);	
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] resetCheckBox()");
			e.printStackTrace();
		}
	}

	private void showPopupDeleteSelectedItem() {
		try {
			// Both popups use screen 24000 and differ only in the TYPE extra, which onPopupResult
			// reads to choose the delete.
			Intent intent = new Intent();
			intent.putExtra("TYPE"
					, "CallHistoryItems");
			((MainActivity)getContext()).startPopup(24000, intent);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] showPopupDeleteSelectedItem()");
			e.printStackTrace();
		}
	}

	private void showPopupDeleteAllItem() {
		try {
			Intent intent = new Intent();
			intent.putExtra("TYPE"
					, "CallHistoryItems_All");
			((MainActivity)getContext()).startPopup(24000, intent);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] showPopupDeleteAllItem()");
			e.printStackTrace();
		}
	}
	
	private String getNameImgText(String strIPAddress) {
		String strResult = "경비실";
		try {
			// Derives the place label from the call type of the remote IP, with "경비실" used for
			// unknown types and when the lookup throws.
			CallManager.CALLTYPE eCallType = Global.getCallType(strIPAddress);
			if(eCallType == CallManager.CALLTYPE.FRONT){
				strResult = "현관";
			}else if(eCallType == CallManager.CALLTYPE.LOBBY){
				strResult = "로비";
			}else if(eCallType == CallManager.CALLTYPE.GUARD){
				strResult = "경비";
			}else if(eCallType == CallManager.CALLTYPE.RESIDENCE){
				strResult = "이웃";
			}else if(eCallType == CallManager.CALLTYPE.PSTN){
				strResult = "전화";
			}else{
				strResult = "경비실";
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getNameImgText(String strIPAddress)");
			e.printStackTrace();
		}
		return strResult;
	}
	
	private boolean activateTalkBTN(String strName) {
		boolean bResult = true;
		
		try {
			// The call-back button stays hidden for lobby calls, withheld or missing caller
			// numbers, and any name that holds "NONE".
			if ( strName.contains("로비") ) {
				bResult = false;
			} else if ( strName.contains("발신번호 없음") ) {
				bResult = false;
			} else if ( strName.contains("발신번호제한") || strName.contains("발신번호표시제한") ) {
				bResult = false;
			} else if ( strName.contains("번호정보없음") ) {
				bResult = false;
			}else if ( strName.contains("NONE") ) {
				bResult = false;
			}
		} catch (Exception e) {
			bResult = false;
			Log.e(TAG, "[Exception] activateTalkBTN(String strName)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	private void getHistoryFromDB() {
		try {
			LOG_DEBUG("[getHistoryFromDB] nCurrentPage = "+nCurrentPage+", nTotalPage = "+nTotalPage);
			
			// Item Initialize
			for(int i=0; i<LIST_CNT; i++){
				if ( mLIST[i].BTN_CHECK != null ) mLIST[i].BTN_CHECK.setVisibility(View.INVISIBLE);
				if ( mLIST[i].TXT_TYPE != null ) mLIST[i].TXT_TYPE.setVisibility(View.INVISIBLE);
				if ( mLIST[i].IMG_NAME != null ) mLIST[i].IMG_NAME.setVisibility(View.INVISIBLE);
				if ( mLIST[i].TXT_NAME != null ) mLIST[i].TXT_NAME.setVisibility(View.INVISIBLE);
				if ( mLIST[i].TXT_TIME != null ) mLIST[i].TXT_TIME.setVisibility(View.INVISIBLE);
				if ( mLIST[i].BTN_TALK != null ) mLIST[i].BTN_TALK.setVisibility(View.INVISIBLE);
				if ( mLIST[i].IMG_NEW != null ) mLIST[i].IMG_NEW.setVisibility(View.INVISIBLE);
			}
			
			// First record of the page, counted from 1; with six rows page 1 starts at 1 and page
			// 2 at 7.
			int nStartIndex = nCurrentPage * LIST_CNT - (LIST_CNT-1);
			int	nCnt = LIST_CNT;
			int i = 0;
			
			// Trims the last page; with 8 records on page 2, 7 + 5 = 12 exceeds 8 by 4, so nCnt is
			// 6 - 4 = 2.
			if ( nStartIndex+(LIST_CNT-1) > nHistoryCnt ) {
				nCnt = nCnt - (nStartIndex+(LIST_CNT-1) - nHistoryCnt);
			}
			
			DataClasses.CallHistoryInfoTable mTable = new DataClasses.CallHistoryInfoTable();
			mTable.clearTable();
			// The manager takes a 0-based offset, hence nStartIndex - 1, and the row count.
			mTable = MainActivity.mCallHistoryManager.getCallHistory(nStartIndex-1, nCnt);
			
			LOG_DEBUG("[getHistoryFromDB] nStartIndex = "+nStartIndex+", nCnt = "+nCnt);
			
			// With no table returned, every action button is disabled and the page shows "0/0"
			// with a no-history message.
			if ( mTable == null ) {
				BTN_DELETE.setButtonEventOffEnable(R.drawable.btn_ch_del_disabled);
				BTN_DELETE_ALL.setButtonEventOffEnable(R.drawable.btn_ch_all_del_disabled);
				BTN_PAGE_PREV.setButtonEventOffEnable(R.drawable.btn_back_disabled);
				BTN_PAGE_NEXT.setButtonEventOffEnable(R.drawable.btn_next_disabled);
				
				strText_PageNo = "0/0";
				TXT_PAGE.setText(strText_PageNo);
				
				TXT_INSTRUCTION.setText("통화내역이 없습니다.");
			} else {
				int nInfoCnt = mTable.getCnt();
				// Remembers how many rows hold data, for the checkbox and delete loops.
				nActivatedListCnt = nInfoCnt;
				LOG_DEBUG("[getHistoryFromDB] nInfoCnt = "+nInfoCnt);
				
				for ( i=0; i<nInfoCnt; i++ ) {
					mLIST_VALUE[i] = new LIST_VALUE();
					mLIST_VALUE[i].CHECK = false;
					if ( i < nInfoCnt ) {
						mLIST_VALUE[i].ID = mTable.getCallHistoryInfo(i).getID();
						mLIST_VALUE[i].NAME = makeUnitName( mTable.getCallHistoryInfo(i).getName() );
						mLIST_VALUE[i].TIME = makeUnitTimestamp( mTable.getCallHistoryInfo(i).getTimestamp() );
						mLIST_VALUE[i].TYPE = makeUnitType( mTable.getCallHistoryInfo(i).getCallResult() );
						mLIST_VALUE[i].REMOTE_IP = mTable.getCallHistoryInfo(i).getRemoteIP();
						mLIST_VALUE[i].NEW = mTable.getCallHistoryInfo(i).getChecked();
					} else {
						mLIST_VALUE[i].ID = "";
						mLIST_VALUE[i].NAME = "";
						mLIST_VALUE[i].TIME = "";
						mLIST_VALUE[i].TYPE = "";
						mLIST_VALUE[i].REMOTE_IP = "";
						mLIST_VALUE[i].NEW = "";
					}					
				} 
				for( i=0; i<nInfoCnt; i++){
					mLIST[i].IMG_NAME.setText(getNameImgText(mLIST_VALUE[i].REMOTE_IP));
					mLIST[i].TXT_TYPE.setText(mLIST_VALUE[i].TYPE);
					mLIST[i].TXT_NAME.setText(mLIST_VALUE[i].NAME);
					mLIST[i].TXT_TIME.setText(mLIST_VALUE[i].TIME);
					
					mLIST[i].TXT_TYPE.setVisibility(View.VISIBLE);
					
					// Home viewer entries show "세대" as the place label instead of the label chosen
					// from the IP.
					if(mLIST[i].TXT_NAME.getText().equals("홈뷰어")){
						mLIST[i].IMG_NAME.setText("세대");
					}
					
					// 쉬운모드에서 타입 글자수가 많으면 폰트크기를 줄임
					if(Global.ConfigValues.bEasyModeUse){
						// In easy mode, kind labels longer than three characters, such as
						// "수신(거절)", drop to 33px so they fit, while shorter ones stay at 40px.
						if(mLIST[i].TXT_TYPE.getText().toString().length()>3){
							mLIST[i].TXT_TYPE.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33f);
						}else{
							mLIST[i].TXT_TYPE.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40f);
						}
					}
					mLIST[i].IMG_NAME.setVisibility(View.VISIBLE);
					mLIST[i].TXT_NAME.setVisibility(View.VISIBLE);
					mLIST[i].TXT_TIME.setVisibility(View.VISIBLE);
					
					if ( activateTalkBTN( mLIST_VALUE[i].NAME ) ) {
						mLIST[i].BTN_TALK.setVisibility(View.VISIBLE);
					}
					
					// The new marker shows for records whose stored checked value is "FALSE".
					if(mLIST_VALUE[i].NEW.equals("FALSE")){
						mLIST[i].IMG_NEW.setVisibility(View.VISIBLE);
					}
					
				}
				
				if(nInfoCnt > 0){
					// Passes the IDs of the last and first rows shown to the manager's
					// updateNewCheck.
					MainActivity.mCallHistoryManager.updateNewCheck(mLIST_VALUE[nInfoCnt-1].ID, mLIST_VALUE[0].ID);
				}
				
				// Shown as current over total, for example "2/3".
				strText_PageNo = nCurrentPage + "/" + nTotalPage;
				TXT_PAGE.setText(strText_PageNo);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getHistoryFromDB()");
			e.printStackTrace();
		}
	}

	private void initHistoryPageInfo() {
		try {
			LOG("[initHistoryPageInfo");
			nHistoryCnt = MainActivity.mCallHistoryManager.getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_CALL);
			LOG("[initHistoryPageInfo] nHistoryCnt = " + nHistoryCnt);
			
			// Ceiling division: 8 records at six per page gives (8 + 5) / 6 = 2 pages, and 0
			// records gives 0.
			nTotalPage = (nHistoryCnt + LIST_CNT - 1) / LIST_CNT;
			LOG("[initHistoryPageInfo] nTotalPage = " + nTotalPage);
			// Always restarts at page 1, so callers reload the list after calling this.
			nCurrentPage = 1;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] initHistoryPageInfo() : "+e);
			e.printStackTrace();
		}
	}

	private void prevPage() {
		try {
			resetCheckBox();
			// Wraps from page 1 to the last page; the checkboxes are reset first so no checks
			// carry over to another page.
			nCurrentPage--;
			if(nCurrentPage < 1){
				nCurrentPage = nTotalPage;
			}
			getHistoryFromDB();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] prevPage()");
			e.printStackTrace();
		}
	}

	private void nextPage() {
		try {
			resetCheckBox();
			nCurrentPage++;
			// Wraps from the last page back to page 1.
			if(nCurrentPage > nTotalPage){
				nCurrentPage = 1;
			}
			getHistoryFromDB();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] nextPage()");
			e.printStackTrace();
		}
	}
	
	private void finishWallpadCallApp() {
		try {
			super.finish();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] finishWallpadCallApp()");
			e.printStackTrace();
		}
	}

	/**
	 * Display data for one row, filled from a database record; NEW holds the record's checked
	 * value as text.
	 */
	class LIST_VALUE {
		boolean CHECK = false;
		String ID = null;
		String TYPE = null;
		String NAME = null;
		String TIME = null;
		String REMOTE_IP = null;
		String NEW = null;
	}
	
	/**
	 * Views of one row, built once in the constructor and reused for every page.
	 */
	class LIST {
		WpadImageView BTN_CHECK = null;
		WpadTextView TXT_TYPE = null;
		WpadTextView IMG_NAME = null;
		WpadTextView TXT_NAME = null;
		WpadTextView TXT_TIME = null;
		WpadImageView BTN_TALK = null;
		WpadImageView IMG_NEW = null;
	}
	
}
