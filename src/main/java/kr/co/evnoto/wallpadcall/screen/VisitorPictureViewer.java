/*
 * Shows the stored visitor pictures one at a time, with previous/next paging, a page label and
 * deletion after a confirmation popup. The constructor builds and registers the views, then calls
 * Initialize and initVisitorPictureInfo(true), which loads the whole history table and starts at
 * the picture whose ID matches Global.strVisitorPictureID. nCurrentPicture is a 1-based position
 * shared by paging, drawing, deletion and the page label; drawVisitorPicture and
 * deleteVisitorPicture subtract one to reach the table row. Confirming the delete popup removes
 * the database row and the file, then reloads the table while keeping the current position,
 * clamped to the new count.
 */
package kr.co.evnoto.wallpadcall.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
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

public class VisitorPictureViewer extends WpadScreen implements CallController.CallEventListener, MainActivity.MainEventListener{
	private final String TAG = "VisitorPictureViewer";
	
	/**
	 * Each LOG helper below checks one of these flags; since all are true, every message is
	 * written.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = true;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;
	
	Context mContext;
	RelativeLayout ParentLayout;

	WpadImageView SCREEN_BG;
	WpadImageView IMG_BACKGROUND;
	WpadImageView IMG_PICTURE;
	WpadImageView BTN_DELETE;
	WpadImageView BTN_PREVIOUS;
	WpadImageView BTN_NEXT;
	WpadTextView TXT_PAGE;
	
	DataClasses.VisitorPictureHistoryInfoTable mVisitorPictureHistoryInfoTable;
	/**
	 * Count of rows in the loaded table, or 0 when the manager returns no table.
	 */
	int nTotalPicture = 0;
	/**
	 * 1-based position of the shown picture; 0 means nothing is selected, for example when the
	 * start ID was not found.
	 */
	int nCurrentPicture = 0;
	/**
	 * Last text put on TXT_PAGE, rebuilt by printPageNo or set to "0/0" when no table is loaded.
	 */
	String strText_PageNo = "1/1";

	public VisitorPictureViewer(Context context, RelativeLayout layout) {
		super(context, layout);
		// Created before loading so that the first initVisitorPictureInfo call has a table to
		// clear before replacing it.
		mVisitorPictureHistoryInfoTable = new DataClasses.VisitorPictureHistoryInfoTable();

		try {
			LOG_INFO("[VisitorPictureViewer]");
			
			this.mContext = context;
			this.ParentLayout = layout;
			
			// The last argument becomes the view ID, which onTouchEvent matches: 21200 previous,
			// 21201 next, 21202 delete.
			SCREEN_BG = new WpadImageView(mContext, 0, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, 21100);
			ViewRegistration(ParentLayout, SCREEN_BG, 0, 0);
			IMG_BACKGROUND = new WpadImageView(mContext, 0, 724, 544, R.drawable.bg_viewer, 0, 21101);
			ViewRegistration(ParentLayout, IMG_BACKGROUND, Common.ImgPosition.GetX(142), Common.ImgPosition.GetY(110));
			IMG_PICTURE = new WpadImageView(mContext, 0, 720, 540, R.drawable.visitor_picture_bg, 0, 21102);
			// FIT_XY stretches every picture to the full 720x540 frame, whatever its aspect ratio.
			IMG_PICTURE.setScaleType(ImageView.ScaleType.FIT_XY);
			// The background is 724x544 at (142,110), so this 720x540 picture at (144,112) leaves
			// a 2-pixel border on each side.
			ViewRegistration(ParentLayout, IMG_PICTURE, Common.ImgPosition.GetX(144), Common.ImgPosition.GetY(112));
			
			BTN_DELETE = new WpadImageView(mContext, 1, 230, 544, R.drawable.btn_viewer_del_normal, R.drawable.btn_viewer_del_pressed, 21202);
			ViewRegistration(ParentLayout, BTN_DELETE, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(110));
			BTN_PREVIOUS = new WpadImageView(mContext, 1, 110 , 110, R.drawable.btn_back_normal, R.drawable.btn_back_pressed, 21200);
			ViewRegistration(ParentLayout, BTN_PREVIOUS, Common.ImgPosition.GetX(262), Common.ImgPosition.GetY(670));
			BTN_NEXT = new WpadImageView(mContext, 1, 110 , 110, R.drawable.btn_next_normal, R.drawable.btn_next_pressed, 21201);
			ViewRegistration(ParentLayout, BTN_NEXT, Common.ImgPosition.GetX(636), Common.ImgPosition.GetY(670));
			// The label fills the gap between the buttons: previous ends at 262+110=372, and the
			// label ends at 372+264=636, where next starts.
			TXT_PAGE = new WpadTextView(mContext, false, 264, 110, 17, 0xFFFFFFFF, 36, false, 21300);
			ViewRegistration(ParentLayout, TXT_PAGE, Common.ImgPosition.GetX(372), Common.ImgPosition.GetY(670));
			
			// Both calls share one catch, so an exception in Initialize also skips loading the
			// pictures.
			Initialize();
			initVisitorPictureInfo(true);
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] VisitorPictureViewer(Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
	}
	
	private void LOG(String strLOG) {
		if (bLOG) {
			Log.v(TAG, strLOG);
		}
	}
	
	private void LOG_DEBUG(String strLOG) {
		if (bLOG_DEBUG) {
			Log.d(TAG, strLOG);
		}
	}

	private void LOG_INFO(String strLOG) {
		if (bLOG_INFO) {
			Log.i(TAG, strLOG);
		}
	}

	private void LOG_WARN(String strLOG) {
		if (bLOG_WARN) {
			Log.w(TAG, strLOG);
		}
	}

	/**
	 * Hooks this screen into MainActivity's events, starts the 30-second finish timer and sets up
	 * the top-bar buttons; onClose undoes the listener and back-button steps.
	 */
	protected void Initialize() {
		try {
			LOG_INFO("[Initialize]");
			
			((MainActivity) mContext).setMainEventListener(this);
			
			//화면이 30초 후 finish되는 타이머 생성
			super.setFinishTimerCreate(30);

			///////////////// TopBackBtn  ///////////////////
			((MainActivity) mContext).setTopBackBtnVisible(true);
			
			
			///////////////// ManualBtn  ///////////////////
			int nManualX = 1019;
			// The manual button's x is chosen from the back button's real visibility: 1019
			// normally, 893 when the back button is shown.
			if (((MainActivity) mContext).TopBackBtn.getVisibility() == View.VISIBLE)
				//TopBackBtn 켜져 있으면 사용자 매뉴얼 위치를 바꾼다!!!
				nManualX = 893;
				
			((MainActivity) mContext).setManualBtnVisible(((MainActivity) mContext).getManualUse(), nManualX);
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] Initialize()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases the main event listener and hides the back button that Initialize showed.
	 */
	@Override
	protected void onClose() {
		super.onClose();		
		try {
			LOG_INFO("[onClose]");

			((MainActivity) mContext).releaseMainEventListener();
			///////////////// TopBackBtn  ///////////////////
			((MainActivity) mContext).setTopBackBtnVisible(false);
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		}
	}

	/**
	 * Adds nothing beyond the base handling except a log line.
	 */
	@Override
	protected void onBrReceive(Intent intent) {
		super.onBrReceive(intent);	
		try {
			LOG_INFO("[onBrReceive] intent : " + intent);
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] onBrReceive(Intent intent)");
			e.printStackTrace();
		}

	}

	/**
	 * Only ACTION_UP acts. Previous and next do nothing, not even play the sound, unless there are
	 * at least two pictures. Delete opens the popup whatever the count.
	 */
	@Override
	protected void onTouchEvent(View v, MotionEvent event) {
		super.onTouchEvent(v, event);	
		try {
			int nAction = event.getAction();
			int nViewID = v.getId();
			
			if (nAction == MotionEvent.ACTION_UP) {
				// This range check limits handling to the three button IDs and ignores touches on
				// the other views.
				if (21200 <= nViewID && nViewID <= 21202) {
					if (nViewID == 21200) {
						if (nTotalPicture > 1) {
							MainActivity.mSound.Play(101);
							viewPrevious();
						}
					}
					else if (nViewID == 21201) {
						if (nTotalPicture > 1) {
							MainActivity.mSound.Play(101);
							viewNext();
						}
					}
					else if (nViewID == 21202) {
						MainActivity.mSound.Play(101);
						showPopupDeletePicture();
					}
				}
			}
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The home button finishes this screen; every other main event is only logged.
	 */
	@Override
	public void onMainTouchEvent(MainActivity.MAINEVENT eEvent){
		try {
			LOG_INFO("[onMainTouchEvent] eEvent [" + eEvent + "]");

			if(eEvent == MainActivity.MAINEVENT.BTN_HOME) {
				finishWallpadCallApp();
			}
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Acts only on popup screen 24000 with confirm button 24200 and the TYPE tag set by
	 * showPopupDeletePicture. If TYPE is missing, equals throws and the catch logs it.
	 */
	@Override
	protected void onPopupResult(Intent data) {
		try {
			LOG_INFO("[onPopupResult]");			
			int ScreenID = data.getIntExtra("SCREEN", -1);
			int PopupID = data.getIntExtra("POPUP_BTN", -1);
			String strItemType = data.getStringExtra("TYPE");
			
			LOG_INFO("[onPopupResult] strItemType [" + strItemType + "]");

			if (ScreenID == 24000) {
				if (PopupID == 24200) {
					LOG_INFO("[onPopupResult] ID.POPUP.DELETE_ITEMS.ELEMENT.BUTTON.CONFIRM");
					if (strItemType.equals("VisitorPictureViewer_Delete")) {
						// Deletes at the current position, then reloads with bInit false so the
						// position is kept. Example: at 5 of 5, total drops to 4 and the position
						// clamps to 4; at 2 of 5, it stays 2 and shows what was the third picture.
						deleteVisitorPicture(nCurrentPicture);
						initVisitorPictureInfo(false);
					}
				} else if (PopupID == 24201){
					LOG_INFO("[onPopupResult] ID.POPUP.DELETE_ITEMS.ELEMENT.BUTTON.CANCEL");
				}

			}
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] onPopupResult(Intent data)");
			e.printStackTrace();
		}
	}
	
	///////////////////////////////////////////////////////////////
	///////////////////////// CallEvent ///////////////////////////
	///////////////////////////////////////////////////////////////
	@Override
	public void onCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
		try {
			LOG_INFO("[onCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
			
			if(eCallStatus == CallManager.CALLSTATUS.CALLED) {
				((MainActivity) mContext).finishPopUp(90000);
				((MainActivity) mContext).finishManual(70000);
			}
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
			e.printStackTrace();
		}
	}
	
	///////////////////////////////////////////////////////////////
	///////////////////////// onSubPhoneEvent ////////////////////////////
	///////////////////////////////////////////////////////////////
	@Override
	public void onSubPhoneEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strTargetID, String strMessage) {
		try {
			LOG_INFO("[onSubPhoneEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			e.printStackTrace();
		}
	}
		
	/**
	 * Logged only.
	 */
	@Override
	public void onVideoSet(boolean bSet, String strRemoteSIPID) {
		try {
			LOG_INFO("[onVideoSet] bSet [" + bSet + "], strRemoteSIPID [" + strRemoteSIPID + "]");

		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Logged only.
	 */
	@Override
	public void onShowRemoteVideo(boolean bShow) {
		try {
			LOG_INFO("[onShowRemoteVideo] bShow [" + bShow + "]");

		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] onShowRemoteVideo(boolean bShow)");
			e.printStackTrace();
		}
	}
	
	////////////////////////////////////////////////////////
	/////////////////VisitorPictureViewer//////////////////
	////////////////////////////////////////////////////////
	private void initVisitorPictureInfo(boolean bInit) {
		try {
			LOG_INFO("[initVisitorPictureInfo]");

			if (mVisitorPictureHistoryInfoTable != null)
				mVisitorPictureHistoryInfoTable.clearTable();
			mVisitorPictureHistoryInfoTable = MainActivity.mVisitorPictureHistoryManager.getVisitorPictureHistory_All();
			
			if (mVisitorPictureHistoryInfoTable == null) {

				nTotalPicture = 0;
				nCurrentPicture = 0;
				strText_PageNo = "0/0";
				TXT_PAGE.setText(strText_PageNo);
				IMG_PICTURE.setImageResource(R.drawable.visitor_picture_bg);
			}
			else {
				nTotalPicture = mVisitorPictureHistoryInfoTable.getCnt();
				if (bInit)
					nCurrentPicture = getStartPictureIndex(Global.strVisitorPictureID);
				
				// Keeps the position inside the new count after a deletion, e.g. position 4 with 3
				// rows left becomes 3.
				if (nCurrentPicture > nTotalPicture)
					nCurrentPicture = nTotalPicture;

				LOG_INFO("[initVisitorPictureInfo] nCurrentPicture = " + nCurrentPicture + ", nTotalPicture = " + nTotalPicture);

				printPageNo();
				drawVisitorPicture(nCurrentPicture);

			}
			
			
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] initVisitorPictureInfo()");
			e.printStackTrace();
		}
	}

	/**
	 * Linear search over the table for the given ID, returning its 1-based position, so a match at
	 * row 2 returns 3. Returns 0 when nothing matches or an exception is caught, for example a
	 * null strID.
	 */
	private int getStartPictureIndex(String strID) {
		try {
			LOG_INFO("[drawInitVisitorPicture] strID [" + strID + "]");

			int nCnt = mVisitorPictureHistoryInfoTable.getCnt();
			String strSelectedID = null;
			for (int i = 0; i < nCnt; i++) {
				strSelectedID = mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(i).getID();
				if (strID.equals(strSelectedID))
					return (i + 1);
			}
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] getStartPictureIndex(String strID)");
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * nIndex is 1-based, so index 1 reads row 0. If the file is missing, the previously shown
	 * image stays. Drawable.createFromPath gives null when decoding fails, which clears the image.
	 */
	private void drawVisitorPicture(int nIndex) {
		try {
			LOG_INFO("[drawVisitorPicture] nIndex [" + nIndex + "]");
			
			String strFilePath = mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(nIndex - 1).getURI();
			File file = new File(strFilePath);
			if (file.exists()) {
				Drawable anDrawable = Drawable.createFromPath(strFilePath);
				IMG_PICTURE.setImageDrawable(anDrawable);
			}
			else {
				LOG_WARN("[drawVisitorPicture] There is no file!!!");
			}
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] drawVisitorPicture(int nIndex)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens popup 24000 tagged with TYPE so that onPopupResult can tell the answer belongs to this
	 * delete request.
	 */
	private void showPopupDeletePicture() {
		try {
			Intent popupData = new Intent();
			popupData.putExtra("TYPE", "VisitorPictureViewer_Delete");
			
			((MainActivity) this.getContext()).startPopup(24000, popupData);
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] showPopupDeletePicture()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the ID and URI of row nIndex-1 before anything is removed. The ID goes to the database
	 * overload and the URI to the file overload, each as a one-element list.
	 */
	private void deleteVisitorPicture(int nIndex) {
		try {
			ArrayList<String> listIDs = new ArrayList<String>();
			ArrayList<String> listURI = new ArrayList<String>();
			// Both lists are filled from the same row, so the database entry and the file removed
			// belong to one picture.
			listIDs.add(mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(nIndex - 1).getID());
			listURI.add(mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(nIndex - 1).getURI());
			//DB삭제
			MainActivity.mVisitorPictureHistoryManager.deleteHistoryList(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE,listIDs);
			//파일삭제
			MainActivity.mVisitorPictureHistoryManager.deleteHistoryList(listURI);
			
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] deleteVisitorPicture(int nIndex)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Steps forward and wraps past the end, e.g. 3 of 3 becomes 1 of 3, then updates the label and
	 * picture.
	 */
	private void viewNext() {
		try {
			LOG("[viewNext]");
			
			if(++nCurrentPicture > nTotalPicture)
				nCurrentPicture = 1;
			
			printPageNo();
			drawVisitorPicture(nCurrentPicture);
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] viewNext()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Steps back and wraps below 1 to the last picture, e.g. 1 of 3 becomes 3 of 3.
	 */
	private void viewPrevious() {
		try {
			LOG("[viewPrevious]");
			
			if(--nCurrentPicture < 1)
				nCurrentPicture = nTotalPicture;
			
			printPageNo();
			drawVisitorPicture(nCurrentPicture);
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] viewPrevious()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Formats the label as current/total, e.g. "2/7".
	 */
	private void printPageNo() {
		try {
			strText_PageNo = nCurrentPicture + "/" + nTotalPicture;
			TXT_PAGE.setText(strText_PageNo);
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] printPageNo()");
			e.printStackTrace();
		}
	}

	////////////////////////////////////////////////////
	///////////////////////System//////////////////////////
	////////////////////////////////////////////////////

	
	private void finishWallpadCallApp() {
		try {	
			//Screen을 종료한다.
			super.finish();
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] finishWallpadCallApp()");
			e.printStackTrace();
		}
	}
}
