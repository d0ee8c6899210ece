/*
 * Bridges a native audio engine to Android's AudioTrack and AudioRecord, buffering 16-bit mono PCM
 * through byte ring queues. The PCMInterface(Context) constructor must run first: it initializes
 * the native side and creates the shared PCMSetting that jOpenPlay and jOpenRec copy into each new
 * PCMTrack or PCMRecord. Once opened, each stream runs its own thread that moves data between the
 * device and a PCMQueue, while jWritePcmData and jReadPcmData work on that queue; Close stops the
 * thread before releasing the device. Delay, jitter-buffer and metrics results are forwarded to
 * CMInterface, and NPMetrics starts or stops a once-per-second metrics poll.
 */
package ceres.pcminterface;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;

import ceres.api.SipManager;
import ceres.cminterface.CMInterface;
import ceres.cminterface.NPMetrics;
import ceres.utils.printlog;

public class PCMInterface {
	private static final String THIS_FILE = "PcmInterface";

	static {
		System.loadLibrary("cnssipua");
	}

	/**
	 * Set only by the Context constructor to 8000 Hz, 16-bit and mono; they stay zero if only the
	 * empty constructor has run.
	 */
	private static int frequency;
	private static int channelConfiguration;
	private static int audioEncoding;
	/**
	 * Created on the thread that constructs this object, so runnables posted by myThread run on
	 * that thread's Looper.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Non-null while a metrics poll thread exists; ThreadStart and ThreadStop keep it that way.
	 */
	private myThread mThread;

	public static int getFrequency() {
		return frequency;
	}

	public static int getAudioEncoding() {
		return audioEncoding;
	}

	public static int getChannelConfiguration() {
		return channelConfiguration;
	}



	public static int SetAECParams(){
		return PCMIF_SetAECParams();
	}

	public int PCMI_LoopbackConnect(int SourcePortId, int ConfPortId,
			int Samplerate, int Encoding, int Channel, int Ptime) {
		return PCMIF_LoopbackConnect(SourcePortId, ConfPortId, Samplerate,
				Encoding, Channel, Ptime);
	}

	public int PCMI_LoopbackDisconnect(int LoopbackId) {
		return PCMIF_LoopbackDisconnect(LoopbackId);
	}
	public int AECDelayCheck(int LoopbackId) {
		return PCMIF_AECDelayCheck(LoopbackId);
	}
	
	public int SystemDelay_set(){
		return PCMIF_SystemDelay_set();
		
	}
	
	public int JBVCheck(int volume) {
		
		return PCMIF_JBVCheck(volume);
	}
	
	/**
	 * An Enable of 1 starts the poll and any other value stops it; the value is then passed
	 * unchanged to the native side and its result returned.
	 */
	public int NPMetrics(int Enable) {
		
		
		if(Enable == 1){
			ThreadStart();
		}else{
			ThreadStop();
		}
		
		
		return PCMIF_NPMetrics(Enable);
	}

	static native int PCMIF_SetAECParams();

	public static native boolean PCMIF_OnMediaStart(int LocalMediaId,
			int RemoteMediaId);

	public static native boolean PCMIF_OnMediaStop(int LocalMediaId,
			int RemoteMediaId);

	static native void PCMIF_GetJavaVM();

	native void PCMIF_Initialize();

	native int PCMIF_LoopbackConnect(int SourcePortId, int ConfPortId,
			int Samplerate, int Encoding, int Channel, int Ptime);

	native int PCMIF_LoopbackDisconnect(int LoopbackId);
	
	static native int PCMIF_AECDelayCheck(int LoopbackId);
	
	static native int PCMIF_SystemDelay_set();
	
	static native int PCMIF_JBVCheck(int volume);	
	
	static native int PCMIF_NPMetrics(int Enable);

	public static native void MMIF_IsVideoReady(int A);
	
	/**
	 * Logs the measured delay and forwards it with its status to CMInterface as a system-delay
	 * event.
	 */
	public static void jAECDelayCheck(int delay, int status) {

		printlog.d("PcmInterface", "delay : " + delay);
		
		CMInterface.dispatchSysDelayEvent(delay, status);
	}

	public static void jJBVCheck(int currMS, int status) {

		printlog.d("PcmInterface", "currMS : " + currMS);
		
		CMInterface.dispatchCheckCBEvent(currMS, status);
	}
	
	/**
	 * Does nothing if a poll thread already exists, so repeated enables do not start a second
	 * poller.
	 */
	private void ThreadStart(){
		if(mThread == null){
			mThread = new myThread(true);
			mThread.start();
		}
	}
	
	/**
	 * stopThread flips the flag from its starting true to false, so the loop ends when it next
	 * checks it; clearing the reference lets a later ThreadStart create a fresh thread.
	 */
	private void ThreadStop(){
		if(mThread != null){
			mThread.stopThread();
			mThread = null;
		}
	}
	
	class myThread extends Thread{
		private boolean isPlay = false;
		
		public myThread(boolean play){
			isPlay = play;
		}
		
		public void stopThread(){
			isPlay = !isPlay;
		}

		public boolean isPlayThread() {
			return isPlay;
		}
		
		// posts a metrics dump to the handler once per second
		@Override
		public void run() {
			
			super.run();
			
	
			while(isPlay){
				
			// jNPMetrics runs on the Handler's thread, not here; this thread only paces the posts
			// at one-second intervals.
			mHandler.post(new Runnable(){
				public void run(){
						
					PCMInterface.jNPMetrics(0,0);
				}
			});
			
			try {
				sleep(1000);
			} catch (InterruptedException e) {
			printlog.e(THIS_FILE, "myThread, Run, Thread.sleep : Error.");
				e.printStackTrace();
			}
			
			}	
		}
	}
	
	/**
	 * Builds a fresh NPMetrics, logs each of its counters and hands the object to CMInterface as a
	 * callback event.
	 */
	public static void jNPMetrics(int testCnt,int testCntA) {
		
		NPMetrics npMetrics = new NPMetrics();
		
		printlog.w(THIS_FILE, "> jNPMetrics Debug : ------------------------------------");
		printlog.w(THIS_FILE, "npMetrics. ------------------------------------");
		printlog.w(THIS_FILE, "npMetrics.getTPC()      : " + npMetrics.getTPC());
		printlog.w(THIS_FILE, "npMetrics.getPLC()      : " + npMetrics.getPLC());
		printlog.w(THIS_FILE, "npMetrics.getJCL()      : " + npMetrics.getJCL());
		printlog.w(THIS_FILE, "npMetrics.getPIU5MC()   : " + npMetrics.getPIU5MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU12MC()  : " + npMetrics.getPIU12MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU22MC()  : " + npMetrics.getPIU22MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU32MC()  : " + npMetrics.getPIU32MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU50MC()  : " + npMetrics.getPIU50MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU70MC()  : " + npMetrics.getPIU70MC());
		printlog.w(THIS_FILE, "npMetrics.getPIU100MC() : " + npMetrics.getPIU100MC());
		printlog.w(THIS_FILE, "npMetrics.getPIO100MC() : " + npMetrics.getPIO100MC());
		
		CMInterface.dispatchNPMetricsCBEvent(npMetrics);
	}
	
	/**
	 * Busy-waits for time milliseconds. diff starts at 0, so the first check is negative and
	 * always enters the loop; after that diff holds the current time and the loop ends once
	 * elapsed time reaches time, e.g. 20 ms after the start for time 20.
	 */
	public static void MatrixTime(int time){
		long mills = System.currentTimeMillis();
		long diff = 0;
		
		while(diff - mills < time){
			diff = System.currentTimeMillis();
		}
		
		return;
	}
	
	public static void Close(  ){
		PCMIF_Close();
	}
	
    static native void PCMIF_Close();
    static native void PCMIF_GetData( );
    
	/**
	 * Builds a new recorder from a copy of the current m_Setting, so correction values set later
	 * do not reach it; m_Setting exists only after the Context constructor has run.
	 */
	public static void jOpenRec(int samplerate){
		m_PCMRecord = new PCMRecord(m_Setting);
		m_PCMRecord.Open(samplerate);
	}
	public static void jStopRec(int delay){
		m_PCMRecord.Close(delay);
	}
	
	/**
	 * Returns the byte count from PCMRecord.Read, or -1 when no data is ready yet.
	 */
	public static int jReadPcmData(byte[] data, int length )
	{
		return m_PCMRecord.Read( data, length);
	}
	
	
	/**
	 * Like jOpenRec, a new track takes a copy of m_Setting at this moment and starts its playback
	 * thread.
	 */
	public static void jOpenPlay(int samplerate){
		m_PCMTrack = new PCMTrack(m_Setting);
		m_PCMTrack.Open(samplerate);
	}
	public synchronized static void jStopPlay(int delay){
		m_PCMTrack.Close(delay);
	}
	
	/**
	 * Data goes into the track's queue while its thread runs, otherwise straight to the
	 * AudioTrack.
	 */
	public static int jWritePcmData(byte[] data, int length )
	{
		return m_PCMTrack.Write( data, length);
	}
	
	/**
	 * The values land in the shared setting and take effect only for streams opened after this
	 * call, since each stream copies the setting when built.
	 */
	public void jsetCorrectInformation
	(
		int sizeTrackCorrectBase,
		int sizeTrackCorrect,
		int sizeRecordCorrectBase,
		int sizeRecordCorrect
	){
		m_Setting.sizeTrackCorrectBase	= sizeTrackCorrectBase;
		m_Setting.sizeTrackCorrect		= sizeTrackCorrect;
		m_Setting.sizeRecordCorrectBase	= sizeRecordCorrectBase;
		m_Setting.sizeRecordCorrect		= sizeRecordCorrect;
		printlog.d(THIS_FILE ,"m_Setting.sizeTrackCorrectBase : " + m_Setting.sizeTrackCorrectBase);
		printlog.d(THIS_FILE ,"m_Setting.sizeTrackCorrect : " + m_Setting.sizeTrackCorrect);
		printlog.d(THIS_FILE ,"m_Setting.sizeRecordCorrectBase : " + m_Setting.sizeRecordCorrectBase);
		printlog.d(THIS_FILE ,"m_Setting.sizeRecordCorrect : " + m_Setting.sizeRecordCorrect);
	}

	/**
	 * Returns null until both a track and a recorder exist. Index 0 describes playback, index 1
	 * recording.
	 */
	public PCMQueueInformation[] jgetDataInformation(){
		PCMQueueInformation[] information = new PCMQueueInformation[2];
		
		if (m_PCMTrack == null || m_PCMRecord == null) {
			return null;
		}
		else {
			information[0] = m_PCMTrack.m_Queue.getInformation();
			// The playback head counts 16-bit mono frames, so doubling gives bytes; the next line
			// subtracts the bytes read out of the queue. Example: head 4000 frames is 8000 bytes,
			// and with 6000 bytes passed the stored fill is 2000.
			information[0].m_sizeQFill = m_PCMTrack.m_Track.getPlaybackHeadPosition()*2;
			information[0].m_sizeQFill -= information[0].m_sizeQPass;
			information[1] = m_PCMRecord.m_Queue.getInformation();

			return information;
		}
	}

	/**
	 * Formats the first length bytes as two-digit lowercase hex, each followed by a space; masking
	 * with 0xff turns byte -1 into "ff " rather than a sign-extended value. length must not exceed
	 * the array size.
	 */
	public static String byteArrayToHex(byte[] ba, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(String.format("%02x ", ba[i]&0xff));
		}
		return sb.toString();
	}
	
	public PCMInterface( ) {

		printlog.i(THIS_FILE, "PCMInterface empty constructor...");
	}

private static PCMTrack		m_PCMTrack;
private static PCMRecord	m_PCMRecord;
private static PCMSetting	m_Setting;
private static CMInterface	m_CMIF;

/**
 * Sets the default format, initializes the native side and creates the shared setting every later
 * stream copies.
 */
public PCMInterface(Context context) {
	frequency = 8000;
	audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	
	PCMIF_Initialize( );
	m_Setting = new PCMSetting();
}

/**
 * Per-stream queue sizes in bytes and rate-correction values; defaults mean no correction and
 * 5120-byte queues.
 */
public static class PCMSetting
{
	public	int		sizeTrackCorrectBase;
	public	int		sizeTrackCorrect;
	public	int		sizeRecordCorrectBase;
	public	int		sizeRecordCorrect;
	public	int		sizeRecordBUF;
	public	int		sizeTrackBUF;

	public
	PCMSetting()
	{
		sizeTrackCorrectBase	= 0;
		sizeTrackCorrect		= 0;
		sizeRecordCorrectBase	= 0;
		sizeRecordCorrect		= 0;
		sizeRecordBUF			= 5*1024;
		sizeTrackBUF			= 5*1024;
	}

	/**
	 * Field-by-field copy, so each stream keeps its own values independent of later changes to the
	 * shared setting.
	 */
	public void
	Copyfrom
	(
		PCMSetting	setting
	)
	{
		sizeTrackCorrectBase	= setting.sizeTrackCorrectBase;
		sizeTrackCorrect		= setting.sizeTrackCorrect;
		sizeRecordCorrectBase	= setting.sizeRecordCorrectBase;
		sizeRecordCorrect		= setting.sizeRecordCorrect;
		sizeRecordBUF			= setting.sizeRecordBUF;
		sizeTrackBUF			= setting.sizeTrackBUF;
	}
}

/**
 * Playback stream: callers push PCM into m_Queue and the thread started by Open drains it into an
 * AudioTrack on the voice-call stream. Open must precede Write and Close, and since a Thread can
 * be started only once, each object serves one session.
 */
public static class PCMTrack extends Thread
{
	private AudioTrack	m_Track			= null;
	private PCMSetting	m_Setting		= null;
	private boolean		m_bFirstWrite	= false;
	private PCMQueue	m_Queue			= null;
	private volatile boolean	m_bRunThread	= false;
	
	int nTotalMinBuf = 0;
	
	public
	PCMTrack
	(
		PCMSetting setting
	)
	{
		m_Setting = new PCMSetting();
		m_Setting.Copyfrom(setting);
	}
	
	public void
	Open
	(
			int samplerate
	)
	{
		int	minbuf = AudioTrack.getMinBufferSize(
				samplerate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT
		);
		
		int sizebuf = (minbuf>m_Setting.sizeTrackBUF)? minbuf: m_Setting.sizeTrackBUF;

		printlog.i(THIS_FILE,"flashmir Track sizeBUF = "+sizebuf);
		
		m_Track = new AudioTrack(
				AudioManager.STREAM_VOICE_CALL,
				samplerate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				minbuf,
				AudioTrack.MODE_STREAM
		);

		m_Track.flush();
		
		// Except on one device model checked by name, the track is pre-filled with minbuf bytes of
		// tempBUF, which are zeros as a new byte array, and the head is set to minbuf/2 frames,
		// the same amount at two bytes per frame.
		if(!SipManager.DEVICE_NAME.equalsIgnoreCase("SHV-E120K")){
			m_Track.write(tempBUF, 0, minbuf);
			m_Track.setPlaybackHeadPosition(minbuf/2);	
		}

		nTotalMinBuf = nTotalMinBuf + minbuf;
		
		m_Queue = new PCMQueue(
			m_Setting.sizeTrackBUF,
			m_Setting.sizeTrackCorrectBase,
			m_Setting.sizeTrackCorrect
		);
		
		// The flag is set before start so the run loop sees it true on entry and Write switches to
		// queue mode.
		m_bRunThread = true;
        this.start();

		
	}
	
	public void
	Close
	(
			int delay
	)
	{	

		m_bRunThread = false;
		// The playback thread leaves its write loop before the track goes.
		try { join(); } catch (InterruptedException e) { }
		m_Track.stop();
		m_Track.flush();
		m_Track.release();
		m_Track = null;
		
	}
	
	/**
	 * In queue mode the return value is the length reported by PCMQueue.write; otherwise it is
	 * AudioTrack.write's result.
	 */
	public int
	Write
	(
		byte[]	data,
		int		length
	)
	{
		int ret;
		
		if( m_bRunThread == false ){
			ret = m_Track.write( data, 0, length );
		}else{
			ret = m_Queue.write( data, 0, length );
		}
		
		if( m_bFirstWrite == false ){
			m_bFirstWrite = true;
		}
		return	ret;
	}
	
	private byte[] tempBUF = new byte[15000];
	/**
	 * Starts playback, then polls the queue without sleeping and passes everything it holds to one
	 * AudioTrack.write; with the default 5120-byte queue at most 5119 bytes are held, which fits
	 * readbuf.
	 */
	public void run(){
		byte[]	readbuf = new byte[5*1024];
		int	sizebuf;
		int sizeWrite;
		
		printlog.i( THIS_FILE,"flashmir Track run 1" );
		m_Track.play( );
		printlog.i( THIS_FILE,"flashmir Track run 2" );
		
		while( m_bRunThread ){
			sizebuf = m_Queue.getsizeFill();
			if( sizebuf != 0 ){
				m_Queue.read( readbuf, sizebuf );
				sizeWrite = m_Track.write( readbuf, 0, sizebuf );
			}
		}
		
	}
}

/**
 * Capture stream: its thread reads the microphone in chunks of up to 512 bytes into m_Queue, and
 * Read hands queued data to the caller. Open starts recording and the thread; Close must follow
 * Open.
 */
public static class PCMRecord extends Thread
{
	private AudioRecord	m_Record		= null;
	private PCMSetting	m_Setting		= null;
	private boolean		m_bFirstRead	= false;
	private PCMQueue	m_Queue			= null;
	private volatile boolean	m_bRunThread	= false;
	
	public
	PCMRecord
	(
		PCMSetting setting
	)
	{
		m_Setting = new PCMSetting();
		m_Setting.Copyfrom(setting);
	}
	
	public void
	Open
	(
		int	samplerate
	)
	{
		int minbuf	=
		AudioRecord.getMinBufferSize
		(
			samplerate,
			AudioFormat.CHANNEL_IN_MONO,
			AudioFormat.ENCODING_PCM_16BIT
		);
		
		int sizebuf	=
		( minbuf<=m_Setting.sizeRecordBUF )?
			m_Setting.sizeRecordBUF:
			minbuf;
		
		// The recorder buffer is twice the platform minimum for this rate and format.
		m_Record	=	
		new AudioRecord
		(
			MediaRecorder.AudioSource.MIC,
			samplerate,
			AudioFormat.CHANNEL_IN_MONO,
			AudioFormat.ENCODING_PCM_16BIT,
			2*minbuf
		);
		
		printlog.i( THIS_FILE,"flashmir Record run 1" );
		m_Record.startRecording();
		printlog.i( THIS_FILE,"flashmir Record run 2" );
		
		m_Queue	=
		new PCMQueue
		(
			m_Setting.sizeRecordBUF,
			m_Setting.sizeRecordCorrectBase,
			m_Setting.sizeRecordCorrect
		);

		m_bRunThread = true;
        this.start();
	}

	
	public void
	Close
	(
			int delay
	)
	{
		m_bRunThread = false;
		// The record thread leaves its read loop before the recorder goes.
		try { join(); } catch (InterruptedException e) { }
		m_Record.stop();
		m_Record.release();
		m_Record = null;
	}	
	
	/**
	 * While the thread runs, returns -1 until the queue first holds more than 512 bytes, a
	 * one-time prefill; after that an all-or-nothing queue read that yields 0 is also reported as
	 * -1. Without the thread it reads straight from AudioRecord.
	 */
	public int
	Read
	(
		byte[]	data,
		int		length
	)
	{
		int ret = -1;
				
		if( m_bRunThread == false ){
			ret = m_Record.read( data, 0, length );
		}else{
			if( m_bFirstRead == false ){
				if( m_Queue.getsizeFill() <= 512 ){
					return ret;
				}
				m_bFirstRead = true;
			}
			ret = m_Queue.read( data, length );
			if( ret == 0 ){
				ret = -1;
			}
		}
	
    	return ret; 
	}
	
	public void run(){
		byte[]	readbuf = new byte[512];
		int sizebuf;
		
    	while(m_bRunThread)
    	{
			// AudioRecord.read paces this loop by blocking until data arrives.
			sizebuf = m_Record.read( readbuf, 0, 512 );
			if( sizebuf != 0 ){
				m_Queue.write( readbuf, 0, sizebuf );
			}
    	}
	}
}

/**
 * Byte ring buffer with read index m_ir and write index m_iw; equal indices mean empty and one
 * slot stays free, so it holds at most sizeBUF-1 bytes. It also records fill extremes and bytes
 * passed for getInformation, and write can add or drop bytes for rate correction.
 */
public static class PCMQueue
{
	private	byte		m_BUF[]				= null;
	private	int			m_sizeBUF;
	private	volatile int	m_ir;
	private	volatile int	m_iw;

	private	int			m_sizeQMin;
	private	int			m_sizeQMax;
	private	int			m_sizeQPass;

	private	int			m_sizeCorrectBase;
	private	int			m_sizeCorrect;
	private	int			m_sizeProcess;
	
	public
	PCMQueue
	(
		int		sizeBUF,
		int		sizeCorrectBase,
		int		sizeCorrect
	)
	{
		m_BUF			= new byte[sizeBUF];
		m_sizeBUF		= sizeBUF;
		m_ir			= 0;
		m_iw			= 0;
		m_sizeQMin		= 0;
		m_sizeQMax		= 0;
		m_sizeQPass		= 0;
		m_sizeCorrectBase	= sizeCorrectBase;
		m_sizeCorrect		= sizeCorrect;
		m_sizeProcess	= 0;
	}
	
	public int
	read
	(
		byte[]		data,
		int			length
	)
	{
		int	ret;
		// Example with sizeBUF 5120: ir 5000 and iw 200 give 320 bytes filled; reading 320 copies
		// 120 bytes from the end, then 200 from the start, and ir becomes 200.
		int	sizeFill	= (m_sizeBUF+m_iw-m_ir)%m_sizeBUF;
		
		if( sizeFill < m_sizeQMin ){
			m_sizeQMin	= sizeFill;
		}
		if( m_sizeQMax < sizeFill ){
			m_sizeQMax	= sizeFill;
		}
		
		// Reads are all-or-nothing: if fewer than length bytes are queued, nothing is consumed and
		// 0 is returned.
		if( sizeFill < length ){
			ret	= 0;
		}else{
			if(	(m_sizeBUF-m_ir) < length	){
				System.arraycopy(
					m_BUF, m_ir,
					data, 0,
					m_sizeBUF-m_ir
				);
				System.arraycopy(
					m_BUF, 0,
					data, m_sizeBUF-m_ir,
					length-(m_sizeBUF-m_ir)
				);
			}else{
				System.arraycopy(
					m_BUF, m_ir,
					data, 0,
					length
				);
			}
			
			m_ir	= (m_ir+length+m_sizeBUF)%m_sizeBUF;
			
			// Counts every byte ever read; jgetDataInformation compares it with the playback head.
			m_sizeQPass	+= length;
			
			ret	= length;
		}
		
		return	ret;
	}

	public int
	write2
	(
		byte[]		data,
		int			offset,
		int			length
	)
	{
		int		ret;
		// Example with sizeBUF 5120: ir 0 and iw 0 give 0, treated as 5120, then 5119 after
		// reserving the free slot; ir 100 and iw 4000 give 1220, so up to 1219 bytes fit.
		int		sizeLeft	= (m_sizeBUF+m_ir-m_iw)%m_sizeBUF;
		
		if( sizeLeft == 0 ){
			sizeLeft	= m_sizeBUF;
		}
		
		--sizeLeft;
		
		// Writes are all-or-nothing: too little room or a negative length stores nothing and
		// returns 0.
		if( sizeLeft < length ){
			ret	= 0;
		}else{
			if( length < 0 ){
				ret	= 0;
			}else{
				// Splits the copy when the data runs past the end of the buffer, continuing at
				// index 0.
				if( (m_sizeBUF-m_iw) < length ){
					System.arraycopy(
						data, offset,
						m_BUF, m_iw,
						(m_sizeBUF-m_iw)
					);
					System.arraycopy(
						data, offset+(m_sizeBUF-m_iw),
						m_BUF, 0,
						length-(m_sizeBUF-m_iw)
					);
				}else{
					System.arraycopy(
						data, offset,
						m_BUF, m_iw,
						length
					);
				}
				
				m_iw	= (m_iw+length+m_sizeBUF)%m_sizeBUF;
				
				ret	= length;
			}
		}
		
		return	ret;
	}
	public int
	write
	(
		byte[]		data,
		int			offset,
		int			length
	)
	{
		int		ret;
		int		sizeQProcess;
	
		sizeQProcess	= m_sizeProcess+length;
		
		// Correction applies only with a positive base and a non-zero amount, and fires each time
		// the accumulated byte count reaches the base.
		if(	0
			<	m_sizeCorrectBase
		&&	0	
			!=	m_sizeCorrect
		&&	m_sizeCorrectBase
			<=	sizeQProcess
		){
			// A positive amount writes the first m_sizeCorrect bytes of the chunk again ahead of
			// it; a negative one drops that many bytes from its end.
			if( 0 < m_sizeCorrect ){
				write2(
					data, 0,
					m_sizeCorrect
				);
				write2(
					data, 0,
					length
				);
			}else{
				write2(
					data, 0,
					length+m_sizeCorrect
				);
			}
			
			// Keeps the overshoot past the base. Example: base 1000, process 900 and length 320
			// give 1220, so correction fires and m_sizeProcess becomes 220.
			m_sizeProcess	+= length
				- m_sizeCorrectBase;
			
			ret	= length;
		}else{
			write2( data, 0, length );
			m_sizeProcess	= sizeQProcess;
			ret		= length;
		}
		return	ret;
	}
	
	/**
	 * Empties the queue by resetting both indices; the min, max and passed counters are kept.
	 */
	public void Flush()
	{
		m_ir = 0;
		m_iw = 0;
	}
	
	public int
	getsizeFill()
	{
		return	(m_sizeBUF+m_iw-m_ir)%m_sizeBUF;
	}

	/**
	 * Returns a new object, so the caller can change its fields without touching the queue, as
	 * jgetDataInformation does with m_sizeQFill.
	 */
	public PCMQueueInformation
	getInformation()
	{
		PCMQueueInformation	information = new PCMQueueInformation();
		
		information.m_sizeQMin			= m_sizeQMin;
		information.m_sizeQMax			= m_sizeQMax;
		information.m_sizeQPass			= m_sizeQPass;
		information.m_sizeQFill			= (m_sizeBUF+m_iw-m_ir)%m_sizeBUF;
		
		return	information;
	}
}

/**
 * Plain holder for one queue's statistics, all in bytes.
 */
public static class
PCMQueueInformation
{
	public	int		m_sizeQMin;
	public	int		m_sizeQMax;
	public	int		m_sizeQPass;
	public	int		m_sizeQFill;

	public PCMQueueInformation(){}
	
};
}
