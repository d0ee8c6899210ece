/*
 * Defines integer identifiers, grouped in nested classes named after activities, help overlays,
 * screens, the top bar, the menu, pop-ups and activity layouts. Most groups derive their members
 * from a BASE number: images at BASE + 100 upward, buttons at BASE + 200 upward, and texts or
 * views at BASE + 300 upward. Group bases are either fixed numbers or chained, where each base is
 * the previous group's BASE plus 1000, so inserting a group into a chain shifts every later group
 * in it. Every member is a static final int with a constant initializer, so each is a compile-time
 * constant that can be used as a switch label and is copied into calling code when that code is
 * compiled.
 */
package kr.co.evnoto.wallpadcall.declare;

/**
 * Holds only nested classes of static constants and declares no methods. Because the values are
 * inlined into callers at compile time, changing one here requires recompiling the code that uses
 * it.
 */
public final class ID {

	/**
	 * Activity numbers that MAINACTIVITY and POPUPACTIVITY take as their BASE, so every ID under
	 * those classes moves if one of these changes.
	 */
	public static final class ACTIVITY {

		/**
		 * 100000 is the root for MAINACTIVITY and, through MAINACTIVITY.BASE, for TOP (120000) and
		 * MENU (130000).
		 */
		public final static int MainActivity	= 100000;
		/**
		 * 200000 is the root for POPUPACTIVITY, whose layout IDs add multiples of 10000 to it.
		 */
		public final static int PopupActivity	= 200000;
	}

	/**
	 * Help-overlay IDs. Each screen or pop-up gets a *_MANUAL class, and its base is chained from
	 * the previous one: 11000 for the front talk overlay, rising by 1000 per class, up to 21000
	 * for the smart-IoT setting overlay.
	 */
	public static final class MANUAL {

		/**
		 * 70000 is above the highest element ID in this group, 21000 + 300 = 21300, so it never
		 * equals one of the chained element IDs.
		 */
		public static final int MANUAL_ALL 										= 70000;



        /**
         * Head of the chain. Every later MANUAL_* base is computed from this value, so changing it
         * shifts all of them by the same amount.
         */
        public static final int MANUAL_TALKFRONT                                = 11000;
        static public final class TALKFRONT_MANUAL {
            /**
             * Like every nested BASE in this file, this field is package-private. Code outside
             * kr.co.evnoto.wallpadcall.declare can reach these numbers only through the public
             * element constants or the public MANUAL_* values.
             */
            static final int BASE = MANUAL.MANUAL_TALKFRONT;

            static public final class ELEMENT {
                /**
                 * Images take offsets 100 to 108 in declaration order. For example, DOOR = 11000 +
                 * 104 = 11104.
                 */
                static public final class IMAGE {
                    static public final int BACKGROUND		= BASE + 100;		// 배경이미지
                    static public final int CALL        = BASE + 101;
                    static public final int END         = BASE + 102;
                    static public final int PICTURE     = BASE + 103;
                    static public final int DOOR        = BASE + 104;       // 열림버튼 - 활성시 클릭
                    static public final int VOLUME      = BASE + 105;
                    static public final int BRIGHTNESS  = BASE + 106;
                    static public final int RELIEF      = BASE + 107;
                    static public final int MENU        = BASE + 108;
                }

                /**
                 * Text IDs start at 300. None of the MANUAL groups declare buttons, so the 200
                 * range is empty throughout this class.
                 */
                static public final class TEXT {
                    static public final int INFO			= BASE + 300;
                }
            }
        }

        /**
         * Chained from the front overlay: 11000 + 1000 = 12000. TALKFRONT_MANUAL.BASE holds the
         * same value as MANUAL_TALKFRONT, so the reference reads the same number either way.
         */
        public static final int MANUAL_TALKLOBBY                                = TALKFRONT_MANUAL.BASE + 1000;
        static public final class TALKLOBBY_MANUAL {
            /**
             * 12000, so BACKGROUND here is 12100 and INFO is 12300.
             */
            static final int BASE = MANUAL.MANUAL_TALKLOBBY;

            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BACKGROUND		= BASE + 100;		// 배경이미지
                    static public final int CALL        = BASE + 101;
                    static public final int END         = BASE + 102;
                    static public final int PICTURE     = BASE + 103;
                    static public final int DOOR        = BASE + 104;       // 열림버튼 - 활성시 클릭
                    static public final int VOLUME      = BASE + 105;
                    /**
                     * This group has no BRIGHTNESS entry, so the images after VOLUME sit one lower
                     * than in the front overlay. RELIEF is 12106 here but 11107 there, so an
                     * offset does not carry the same meaning across groups.
                     */
                    static public final int RELIEF      = BASE + 106;
                    static public final int MENU        = BASE + 107;
                }

                static public final class TEXT {
                    static public final int INFO			= BASE + 300;
                }
            }
        }

        /**
         * Third link of the chain: 12000 + 1000 = 13000.
         */
        public static final int MANUAL_TALKGUARD                                = TALKLOBBY_MANUAL.BASE + 1000;
        static public final class TALKGUARD_MANUAL {
            static final int BASE = MANUAL.MANUAL_TALKGUARD;

            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BACKGROUND		= BASE + 100;		// 배경이미지
                    /**
                     * CONTROL, MAIN, SUB and OFFICE take 13101 to 13104, which pushes CALL to
                     * 13105 instead of the 101 it has in the talk overlays above.
                     */
                    static public final int CONTROL     = BASE + 101;
                    static public final int MAIN        = BASE + 102;
                    static public final int SUB         = BASE + 103;
                    static public final int OFFICE      = BASE + 104;
                    static public final int CALL		= BASE + 105;
                    static public final int END         = BASE + 106;
                    static public final int VOLUME      = BASE + 107;
                    static public final int MENU        = BASE + 108;
                }

                static public final class TEXT {
                    static public final int INFO			= BASE + 300;
                }
            }
        }

        /**
         * Fourth link: 14000.
         */
        public static final int MANUAL_TALKRESIDENCE                            = TALKGUARD_MANUAL.BASE + 1000;
        static public final class TALKRESIDENCE_MANUAL {
            static final int BASE = MANUAL.MANUAL_TALKRESIDENCE;

            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BACKGROUND		= BASE + 100;		// 배경이미지

                    static public final int CALL        = BASE + 101;
                    static public final int END         = BASE + 102;

                    static public final int DELETE      = BASE + 103;

                    /**
                     * TENKEY is a single image ID, 14104, not one per key as on the residence
                     * screen.
                     */
                    static public final int TENKEY      = BASE + 104;
                    static public final int VOLUME      = BASE + 105;
                    static public final int PORTRAIT    = BASE + 106;       // 열림버튼

                    static public final int DIVISION    = BASE + 107;       // 구분선
                    static public final int MENU   		= BASE + 108;   	// 목록 버튼
                }

                static public final class TEXT {
                    static public final int INFO			= BASE + 300;
                }
            }
        }

        /**
         * Fifth link: 15000.
         */
        public static final int MANUAL_TALKPSTN                                 = TALKRESIDENCE_MANUAL.BASE + 1000;
        static public final class TALKPSTN_MANUAL {
            static final int BASE = MANUAL.MANUAL_TALKPSTN;

            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BACKGROUND		= BASE + 100;		// 배경이미지
                    static public final int CALL        = BASE + 101;
                    static public final int END         = BASE + 102;
                    /**
                     * REDIAL at 15103 moves DELETE and TENKEY one higher than their
                     * residence-overlay offsets (103 and 104).
                     */
                    static public final int REDIAL      = BASE + 103;
                    static public final int DELETE      = BASE + 104;
                    static public final int TENKEY      = BASE + 105;
                    static public final int VOLUME      = BASE + 106;
                    static public final int MENU        = BASE + 107;
                }

                static public final class TEXT {
                    static public final int INFO			= BASE + 300;
                }
            }
        }

        /**
         * Sixth link: 16000. From here on, a MANUAL base no longer equals the SCREEN base of the
         * same name (SCREEN_INQUIRYCALLHISTORY is 19000), because SCREEN jumps from 15000 to
         * 19000.
         */
        public static final int MANUAL_INQUIRYCALLHISTORY                       = TALKPSTN_MANUAL.BASE + 1000;
        static public final class INQUIRYCALL_MANUAL {
            static final int BASE = MANUAL.MANUAL_INQUIRYCALLHISTORY;

            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BACKGROUND		= BASE + 100;		// 배경이미지
                    static public final int CALL        = BASE + 101;
                    static public final int DELETE      = BASE + 102;
                    static public final int ALL_DELETE  = BASE + 103;

                    /**
                     * PREV is 16104 and NEXT is 16105.
                     */
                    static public final int PREV        = BASE + 104;
                    static public final int NEXT        = BASE + 105;

                    static public final int MENU        = BASE + 106;
                }

                static public final class TEXT {
                    static public final int INFO			= BASE + 300;
                }
            }
        }

        /**
         * Seventh link: 17000.
         */
        public static final int MANUAL_INQUIRYVISITORPICTUREHISTORY             = INQUIRYCALL_MANUAL.BASE + 1000;
        static public final class INQUIRYVISITOR_MANUAL {
            static final int BASE = MANUAL.MANUAL_INQUIRYVISITORPICTUREHISTORY;

            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BACKGROUND		= BASE + 100;		// 배경이미지

                    /**
                     * With no CALL image, DELETE takes 17101, one lower than in the call-history
                     * overlay (16102).
                     */
                    static public final int DELETE      = BASE + 101;
                    static public final int ALL_DELETE  = BASE + 102;

                    static public final int PREV        = BASE + 103;
                    static public final int NEXT        = BASE + 104;

                    static public final int MENU        = BASE + 105;
                }

                static public final class TEXT {
                    static public final int INFO			= BASE + 300;
                }
            }
        }

        /**
         * Eighth link: 18000.
         */
        public static final int MANUAL_VISITORPICTUREVIEWER                     = INQUIRYVISITOR_MANUAL.BASE + 1000;
        static public final class VISITORVIEWER_MANUAL {
            static final int BASE = MANUAL.MANUAL_VISITORPICTUREVIEWER;

            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BACKGROUND		= BASE + 100;		// 배경이미지

                    /**
                     * DELETE 18101, PREV 18102, NEXT 18103 and MENU 18104.
                     */
                    static public final int DELETE      = BASE + 101;
                    static public final int PREV        = BASE + 102;

                    static public final int NEXT        = BASE + 103;
                    static public final int MENU        = BASE + 104;
                }

                static public final class TEXT {
                    static public final int INFO			= BASE + 300;
                }
            }
        }

        /**
         * Ninth link: 19000.
         */
        public static final int MANUAL_POPUPMULTICALL                           = VISITORVIEWER_MANUAL.BASE + 1000;
        static public final class POPUP_MULTICALL_MANUAL {
            static final int BASE = MANUAL.MANUAL_POPUPMULTICALL;

            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BACKGROUND		= BASE + 100;		// 배경이미지

                    /**
                     * ACCEPT is 19101 and DECLINE is 19102.
                     */
                    static public final int ACCEPT      = BASE + 101;
                    static public final int DECLINE     = BASE + 102;
                }

                static public final class TEXT {
                    static public final int INFO			= BASE + 300;
                }
            }
        }

        /**
         * Tenth link: 20000.
         */
        public static final int MANUAL_POPUPREMOTECALL                           = POPUP_MULTICALL_MANUAL.BASE + 1000;
        static public final class POPUP_REMOTECALL_MANUAL {
            static final int BASE = MANUAL.MANUAL_POPUPREMOTECALL;

            static public final class ELEMENT {
                static public final class IMAGE {
                    /**
                     * The background, 20100, is the only image declared in this overlay.
                     */
                    static public final int BACKGROUND		= BASE + 100;		// 배경이미지

                }

                static public final class TEXT {
                    static public final int INFO			= BASE + 300;
                }
            }
        }

        /**
         * Last link: 21000. This is the highest MANUAL base, which is why MANUAL_ALL at 70000 lies
         * above every element here.
         */
        public static final int MANUAL_POPUPSMARTIOTSETTING                           = POPUP_REMOTECALL_MANUAL.BASE + 1000;
        static public final class POPUP_SMARTIOTSETTING_MANUAL {
            static final int BASE = MANUAL.MANUAL_POPUPSMARTIOTSETTING;

            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BACKGROUND		= BASE + 100;		// 배경이미지
                    /**
                     * SETTING_01 to SETTING_04 run from 21101 to 21104, and OK and CANCEL follow
                     * at 21105 and 21106.
                     */
                    static public final int SETTING_01      = BASE + 101;
                    static public final int SETTING_02      = BASE + 102;
                    static public final int SETTING_03      = BASE + 103;

                    static public final int SETTING_04      = BASE + 104;
                    static public final int OK              = BASE + 105;
                    static public final int CANCEL          = BASE + 106;
                }

                static public final class TEXT {
                    static public final int INFO			= BASE + 300;
                }
            }
        }
    }

	/**
	 * Screen IDs with fixed, not chained, bases. The talk screens use 11000 to 15000, the history
	 * and viewer screens 19000 to 21000, and the sub-wallpad variants 30000 to 34000. Each screen
	 * class puts images at 100+, buttons at 200+ and texts at 300+.
	 */
	public static final class SCREEN {

		/**
		 * Same number as MANUAL.MANUAL_TALKFRONT and POPUP.POPUP_NOTICE_SUBPHONETALK, so element
		 * numbers such as 11100 occur in all three groups. A given number only identifies one
		 * element together with the group it is looked up in.
		 */
		public static final int SCREEN_TALKFRONT 					                = 11000;
		public static final int SCREEN_TALKLOBBY 					                = 12000;
		public static final int SCREEN_TALKGUARD 					                = 13000;
		public static final int SCREEN_TALKRESIDENCE 					            = 14000;
		public static final int SCREEN_TALKPSTN 					                = 15000;
		/**
		 * Jumps from 15000 to 19000. SCREEN uses no base between them.
		 */
		public static final int SCREEN_INQUIRYCALLHISTORY 					        = 19000;
		public static final int SCREEN_INQUIRYVISITORPICTUREHISTORY 			    = 20000;
		public static final int SCREEN_VISITORPICTUREVIEWER 				        = 21000;

        /**
         * The sub-wallpad bases start a separate series at 30000 and step by 1000. The class for
         * 34000 declares no elements.
         */
        public static final int SCREEN_TALKFRONT_SUBWALLPAD 					    = 30000;
        public static final int SCREEN_TALKLOBBY_SUBWALLPAD 					    = 31000;
        public static final int SCREEN_TALKGUARD_SUBWALLPAD 					    = 32000;
        public static final int SCREEN_TALKRESIDENCE_SUBWALLPAD 					= 33000;
        public static final int SCREEN_TALKPSTN_SUBWALLPAD 					        = 34000;

        static final public class TALKFRONT_SUBWALLPAD {
            /**
             * 30000, so BG is 30100, BRIGHTNESS is 30102 and the TALK button is 30200.
             */
            static final int BASE = SCREEN_TALKFRONT_SUBWALLPAD;

            static final public class ELEMENT {

                static final public class IMAGE {

                    /**
                     * BG at offset 100 and BACKGROUND at 101 are two separate image IDs. Every
                     * SCREEN class that declares images has both.
                     */
                    static final public int BG = BASE + 100;
                    static final public int BACKGROUND = BASE + 101;
                    static final public int BRIGHTNESS = BASE + 102;
                    static final public int VOLUME = BASE + 103;

                    static final public int VIDEO_MODULE = BASE + 104;
                }

                static final public class TEXT {

                    static final public int VOLUME_LEVEL = BASE + 300;
                    static final public int BRIGHT_LEVEL = BASE + 301;
                }

                /**
                 * Buttons come after texts in the source but take the 200 range, which sits
                 * between the image and text ranges.
                 */
                static final public class BUTTON {

                    static final public int TALK = BASE + 200;
                    static final public int END = BASE + 201;
                    static final public int DOOROPEN = BASE + 202;
                }
            }
        }

        /**
         * Base 31000. With no brightness entries, VOLUME is 31102 and VIDEO_MODULE is 31103, each
         * one lower than in the front sub-wallpad.
         */
        static final public class TALKLOBBY_SUBWALLPAD {
            static final int BASE = SCREEN_TALKLOBBY_SUBWALLPAD;

            static final public class ELEMENT {

                static final public class IMAGE {

                    static final public int BG = BASE + 100;
                    static final public int BACKGROUND = BASE + 101;
                    static final public int VOLUME = BASE + 102;

                    static final public int VIDEO_MODULE = BASE + 103;
                }

                static final public class TEXT {

                    static final public int VOLUME_LEVEL = BASE + 300;
                }

                static final public class BUTTON {

                    static final public int TALK = BASE + 200;
                    static final public int END = BASE + 201;
                    static final public int DOOROPEN = BASE + 202;
                }
            }
        }

        /**
         * Base 32000. Same images and texts as the lobby variant, but the buttons stop at END,
         * with no DOOROPEN.
         */
        static final public class TALKGUARD_SUBWALLPAD {
            static final int BASE = SCREEN_TALKGUARD_SUBWALLPAD;

            static final public class ELEMENT {

                static final public class IMAGE {

                    static final public int BG = BASE + 100;
                    static final public int BACKGROUND = BASE + 101;
                    static final public int VOLUME = BASE + 102;

                    static final public int VIDEO_MODULE = BASE + 103;
                }

                static final public class TEXT {

                    static final public int VOLUME_LEVEL = BASE + 300;
                }

                static final public class BUTTON {

                    static final public int TALK = BASE + 200;
                    static final public int END = BASE + 201;
                }
            }
        }

        /**
         * Base 33000. Images stop at VOLUME (33102); no video module ID is declared.
         */
        static final public class TALKRESIDENCE_SUBWALLPAD {
            static final int BASE = SCREEN_TALKRESIDENCE_SUBWALLPAD;

            static final public class ELEMENT {

                static final public class IMAGE {

                    static final public int BG = BASE + 100;
                    static final public int BACKGROUND = BASE + 101;
                    static final public int VOLUME = BASE + 102;
                }

                /**
                 * RESIDENCEINFO is 33300 and INSTRUCTION is 33301.
                 */
                static final public class TEXT {

                    static final public int RESIDENCEINFO = BASE + 300;
                    static final public int INSTRUCTION = BASE + 301;

                }

                static final public class BUTTON {

                    static final public int TALK = BASE + 200;
                    static final public int END = BASE + 201;
                    static final public int DELETE = BASE + 202;

                    /**
                     * DIVISION at 33203 sits just before the keypad. The keys run from 33204
                     * (TENKEY_01) to 33215 (TENKEY_HO) in keypad order: 1 to 9, then DONG, 00 and
                     * HO. For example, TENKEY_06 = 33000 + 209.
                     */
                    static final public int DIVISION = BASE + 203;
                    static final public int TENKEY_01 = BASE + 204;
                    static final public int TENKEY_02 = BASE + 205;
                    static final public int TENKEY_03 = BASE + 206;
                    static final public int TENKEY_04 = BASE + 207;
                    static final public int TENKEY_05 = BASE + 208;
                    static final public int TENKEY_06 = BASE + 209;
                    static final public int TENKEY_07 = BASE + 210;
                    static final public int TENKEY_08 = BASE + 211;
                    static final public int TENKEY_09 = BASE + 212;
                    static final public int TENKEY_DONG = BASE + 213;
                    static final public int TENKEY_00 = BASE + 214;
                    static final public int TENKEY_HO = BASE + 215;
                }
            }
        }

        /**
         * Declares no constants. The 34000 base exists only as SCREEN_TALKPSTN_SUBWALLPAD.
         */
        static final public class TALKPSTN_SUBWALLPAD {
        }

        /**
         * Call-history screen at 19000. Every per-row ID comes in a run of six numbered slots with
         * consecutive values, so slot n of a run is its _01 value plus n - 1.
         */
        static public final class INQUIRYCALLHISTORY {
            static final int BASE = SCREEN_INQUIRYCALLHISTORY;
            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BG			    = BASE + 100;		// 배경
                    static public final int BACKGROUND			    = BASE + 101;		// 배경

                    /**
                     * PAGE_BACK follows the two backgrounds at 19102. NEW_01 to NEW_06 then run
                     * from 19103 to 19108.
                     */
                    static public final int PAGE_BACK		= BASE + 102;		// 페이지백
                    static public final int NEW_01		    = BASE + 103;		// 새로들어온 기록
                    static public final int NEW_02		    = BASE + 104;		// 새로들어온 기록
                    static public final int NEW_03		    = BASE + 105;		// 새로들어온 기록
                    static public final int NEW_04		    = BASE + 106;		// 새로들어온 기록
                    static public final int NEW_05		    = BASE + 107;		// 새로들어온 기록
                    static public final int NEW_06		    = BASE + 108;		// 새로들어온 기록
                }
                static public final class TEXT {
                    /**
                     * Text IDs run from 19300 to 19327 with no gaps: PAGE, INSTRUCTION, then four
                     * runs of six (type, name, name text, time), then the two delete labels.
                     */
                    static public final int PAGE			= BASE + 300;		// 현재페이지 / 총페이지
                    static public final int INSTRUCTION	    = BASE + 301;		// 안내문

                    static public final int TYPE_01			= BASE + 302;		// 종류1
                    static public final int TYPE_02			= BASE + 303;		// 종류2
                    static public final int TYPE_03			= BASE + 304;		// 종류3
                    static public final int TYPE_04			= BASE + 305;		// 종류4
                    static public final int TYPE_05			= BASE + 306;		// 종류5
                    static public final int TYPE_06			= BASE + 307;		// 종류6

                    static public final int NAME_01			= BASE + 308;		// 이름1
                    static public final int NAME_02			= BASE + 309;		// 이름2
                    static public final int NAME_03			= BASE + 310;		// 이름3
                    static public final int NAME_04			= BASE + 311;		// 이름4
                    static public final int NAME_05			= BASE + 312;		// 이름5
                    static public final int NAME_06			= BASE + 313;		// 이름6

                    /**
                     * NAME_TEXT_n is a separate ID from NAME_n, exactly six higher. For example,
                     * NAME_03 is 19310 and NAME_TEXT_03 is 19316.
                     */
                    static public final int NAME_TEXT_01   = BASE + 314;		// 이름1
                    static public final int NAME_TEXT_02   = BASE + 315;		// 이름2
                    static public final int NAME_TEXT_03   = BASE + 316;		// 이름3
                    static public final int NAME_TEXT_04   = BASE + 317;		// 이름4
                    static public final int NAME_TEXT_05   = BASE + 318;		// 이름5
                    static public final int NAME_TEXT_06   = BASE + 319;		// 이름6

                    /**
                     * Slot n's time text is 19320 + (n - 1). For example, TIME_06 = 19325.
                     */
                    static public final int TIME_01			= BASE + 320;		// 시간1
                    static public final int TIME_02			= BASE + 321;		// 시간2
                    static public final int TIME_03			= BASE + 322;		// 시간3
                    static public final int TIME_04			= BASE + 323;		// 시간4
                    static public final int TIME_05			= BASE + 324;		// 시간5
                    static public final int TIME_06			= BASE + 325;		// 시간6

                    /**
                     * These delete labels (19326, 19327) are texts and differ from the DELETE and
                     * DELETE_ALL buttons at 19200 and 19201.
                     */
                    static public final int DELETE			= BASE + 326;		// 삭제
                    static public final int ALL_DELETE		= BASE + 327;		// 전체삭제
                }

                /**
                 * Declared out of numeric order. In value order: DELETE 19200, DELETE_ALL 19201,
                 * PAGE_PREV 19202, PAGE_NEXT 19203.
                 */
                static public final class BUTTON {
                    static public final int PAGE_PREV		= BASE + 202;		// 이전페이지
                    static public final int PAGE_NEXT		= BASE + 203;		// 다음페이지
                    static public final int DELETE_ALL		= BASE + 201;		// 전체삭제
                    static public final int DELETE			= BASE + 200;		// 삭제

                    /**
                     * For n from 1 to 6, CHECK_n = 19203 + n and TALK_n = 19209 + n. For example,
                     * CHECK_01 = 19204 and TALK_06 = 19215.
                     */
                    static public final int CHECK_01		= BASE + 204;		// 체크1
                    static public final int CHECK_02		= BASE + 205;		// 체크2
                    static public final int CHECK_03		= BASE + 206;		// 체크3
                    static public final int CHECK_04		= BASE + 207;		// 체크4
                    static public final int CHECK_05		= BASE + 208;		// 체크5
                    static public final int CHECK_06		= BASE + 209;		// 체크6

                    static public final int TALK_01			= BASE + 210;		// 돌아가기 버튼
                    static public final int TALK_02			= BASE + 211;		// 돌아가기 버튼
					static public final int TALK_03			= BASE + 212;		// 돌아가기 버튼
					static public final int TALK_04			= BASE + 213;		// 돌아가기 버튼
					static public final int TALK_05			= BASE + 214;		// 돌아가기 버튼
					static public final int TALK_06			= BASE + 215;		// 돌아가기 버튼
                }
            }
        }

        /**
         * Visitor-picture history screen at 20000, using the same six-slot layout as the call
         * history.
         */
        static public final class INQUIRYVISITORPICTUREHISTORY {
            static final int BASE = SCREEN_INQUIRYVISITORPICTUREHISTORY;
            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BG			    = BASE + 100;		// 배경
					static public final int BACKGROUND			= BASE + 101;		// 배경
                    static public final int PAGE_BACK		    = BASE + 102;		// 페이지백
                    /**
                     * Images form four runs of six: UNIT 20103–20108, PICTURE 20109–20114, NEW
                     * 20115–20120 and THIEF 20121–20126. For example, PICTURE_04 = 20109 + 3 =
                     * 20112.
                     */
                    static public final int UNIT_01		    = BASE + 103;
                    static public final int UNIT_02		    = BASE + 104;
                    static public final int UNIT_03		    = BASE + 105;
                    static public final int UNIT_04		    = BASE + 106;
                    static public final int UNIT_05		    = BASE + 107;
                    static public final int UNIT_06		    = BASE + 108;
                    static public final int PICTURE_01		= BASE + 109;
					static public final int PICTURE_02		= BASE + 110;
					static public final int PICTURE_03		= BASE + 111;
					static public final int PICTURE_04		= BASE + 112;
					static public final int PICTURE_05		= BASE + 113;
					static public final int PICTURE_06		= BASE + 114;
                    static public final int NEW_01		    = BASE + 115;		// 새로들어온 기록
                    static public final int NEW_02		    = BASE + 116;		// 새로들어온 기록
                    static public final int NEW_03		    = BASE + 117;		// 새로들어온 기록
                    static public final int NEW_04		    = BASE + 118;		// 새로들어온 기록
                    static public final int NEW_05		    = BASE + 119;		// 새로들어온 기록
                    static public final int NEW_06		    = BASE + 120;		// 새로들어온 기록
                    static public final int THIEF_01		= BASE + 121;
                    static public final int THIEF_02		= BASE + 122;
                    static public final int THIEF_03		= BASE + 123;
                    static public final int THIEF_04		= BASE + 124;
                    static public final int THIEF_05		= BASE + 125;
                    static public final int THIEF_06		= BASE + 126;
                }

                static public final class TEXT {
                    static public final int PAGE			= BASE + 300;		// 현재페이지 / 총페이지
                    static public final int INSTRUCTION	    = BASE + 301;		// 안내문

                    /**
                     * INFO_01 to INFO_06 are 20302 to 20307. DELETE and ALL_DELETE follow at 20308
                     * and 20309.
                     */
                    static public final int INFO_01			= BASE + 302;		// 정보1
                    static public final int INFO_02			= BASE + 303;		// 정보2
                    static public final int INFO_03			= BASE + 304;		// 정보3
                    static public final int INFO_04			= BASE + 305;		// 정보4
                    static public final int INFO_05			= BASE + 306;		// 정보5
                    static public final int INFO_06			= BASE + 307;		// 정보6

                    static public final int DELETE			= BASE + 308;		// 삭제
                    static public final int ALL_DELETE		= BASE + 309;		// 전체삭제
                }

                /**
                 * Same offsets as the call-history buttons but without the TALK_n run, so CHECK_n
                 * here is 20203 + n.
                 */
                static public final class BUTTON {
                    static public final int PAGE_PREV		= BASE + 202;		// 이전페이지
                    static public final int PAGE_NEXT		= BASE + 203;		// 다음페이지
                    static public final int DELETE_ALL		= BASE + 201;		// 전체삭제
                    static public final int DELETE			= BASE + 200;		// 삭제

                    static public final int CHECK_01		= BASE + 204;		// 체크1
                    static public final int CHECK_02		= BASE + 205;		// 체크2
                    static public final int CHECK_03		= BASE + 206;		// 체크3
                    static public final int CHECK_04		= BASE + 207;		// 체크4
                    static public final int CHECK_05		= BASE + 208;		// 체크5
                    static public final int CHECK_06		= BASE + 209;		// 체크6
                }
            }
        }

        /**
         * Picture viewer screen at 21000. It has only single IDs and no per-slot runs.
         */
        static public final class VISITORPICTUREVIEWER {
            static final int BASE = SCREEN_VISITORPICTUREVIEWER;
            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BG			    = BASE + 100;		// 전체 배경
                    static public final int BACKGROUND			    = BASE + 101;		// 전체 배경
                    static public final int PICTURE		    = BASE + 102;
                }
                static public final class TEXT {
                    /**
                     * PAGE is 21300 and the DELETE text is 21301, which differs from the DELETE
                     * button at 21202.
                     */
                    static public final int PAGE			= BASE + 300;		// 현재페이지/총페이지
                    static public final int DELETE		    = BASE + 301;		// 삭제 확인메시지
                }
                static public final class BUTTON {
                    /**
                     * PREVIOUS 21200, NEXT 21201, DELETE 21202.
                     */
                    static public final int PREVIOUS	    = BASE + 200;		// 이전
                    static public final int NEXT		    = BASE + 201;		// 다음
                    static public final int DELETE			= BASE + 202;		// 삭제
                }
            }
        }

		static public final class TALKFRONT {
			/**
			 * Front talk screen at 11000. Its BG is 11100 and its VIDEO_MODULE is 11104.
			 */
			static final int BASE = SCREEN_TALKFRONT;
			static public final class ELEMENT {
				static public final class IMAGE {
					static public final int BG				= BASE + 100;		// 배경화면
					static public final int BACKGROUND			= BASE + 101;		// 배경화면
					static public final int BRIGHTNESS		= BASE + 102;		// 밝기바
					static public final int VOLUME		    = BASE + 103;		// 볼륨바
                    static public final int VIDEO_MODULE	= BASE + 104;		// 영상
				}
				/**
				 * Several buttons have a matching text with its own ID. TALK, END, PICTURE and
				 * OPENDOOR texts are 11302 to 11305, while the matching buttons are 11200 to
				 * 11203.
				 */
				static public final class TEXT {
					static public final int VOLUME_LEVEL	= BASE + 300;		// 볼륨 레벨
					static public final int BRIGHT_LEVEL	= BASE + 301;		// 밝기 레벨
					static public final int TALK			= BASE + 302;		// 돌아가기 버튼
					static public final int END			    = BASE + 303;		// 종료
					static public final int PICTURE		    = BASE + 304;		// 사진찍기
                    static public final int OPENDOOR	    = BASE + 305;		// 도어열림
				}
				static public final class BUTTON {
					static public final int TALK			= BASE + 200;		// 돌아가기 버튼
					static public final int END			    = BASE + 201;		// 종료
					static public final int SAVE_PICTURE	= BASE + 202;		// 사진찍기
                    static public final int DOOROPEN	    = BASE + 203;		// 도어열림
                    /**
                     * RELIEF_FILTER_01 to _04 take 11204 to 11207, directly after DOOROPEN.
                     */
                    static public final int RELIEF_FILTER_01	    = BASE + 204;		// 릴리프필터1
                    static public final int RELIEF_FILTER_02	    = BASE + 205;		// 릴리프필터2
                    static public final int RELIEF_FILTER_03	    = BASE + 206;		// 릴리프필터3
                    static public final int RELIEF_FILTER_04	    = BASE + 207;		// 릴리프필터4
				}
			}
		}

        static public final class TALKLOBBY {
            /**
             * Lobby talk screen at 12000.
             */
            static final int BASE = SCREEN_TALKLOBBY;
            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BG				= BASE + 100;		// 배경
                    static public final int BACKGROUND			= BASE + 101;		// 배경
                    /**
                     * VIDEO_MODULE is 12102, below VOLUME at 12103, even though it is declared
                     * after it. On the front screen the video module (11104) comes after volume
                     * (11103), because 102 there belongs to the brightness bar.
                     */
                    static public final int VOLUME		    = BASE + 103;		// 볼륨
                    static public final int VIDEO_MODULE	= BASE + 102;		// 영상
                }
                static public final class TEXT {
                    static public final int VOLUME_LEVEL	= BASE + 300;		// 볼륨 레벨
					/**
					 * With no brightness text, TALK falls to 12301, one lower than the front
					 * screen's 11302. END, PICTURE and DOOROPEN follow at 12302 to 12304.
					 */
					static public final int TALK			= BASE + 301;		// 돌아가기 버튼
					static public final int END			    = BASE + 302;		// 종료
					static public final int PICTURE		    = BASE + 303;		// 사진찍기
                    static public final int DOOROPEN	    = BASE + 304;		// 도어열림
                }
                static public final class BUTTON {
                    /**
                     * Button offsets match the front screen exactly, 200 to 207, so front and
                     * lobby buttons differ only by their bases (11000 versus 12000).
                     */
                    static public final int TALK			= BASE + 200;		// 돌아가기 버튼
					static public final int END			    = BASE + 201;		// 종료
					static public final int SAVE_PICTURE	= BASE + 202;		// 사진찍기
                    static public final int DOOROPEN	    = BASE + 203;		// 도어열림
                    static public final int RELIEF_FILTER_01	    = BASE + 204;		// 릴리프필터1
                    static public final int RELIEF_FILTER_02	    = BASE + 205;		// 릴리프필터2
                    static public final int RELIEF_FILTER_03	    = BASE + 206;		// 릴리프필터3
                    static public final int RELIEF_FILTER_04	    = BASE + 207;		// 릴리프필터4
                }
            }
        }

        static public final class TALKGUARD {
            /**
             * Guard talk screen at 13000. It has no picture, door or relief buttons.
             */
            static final int BASE = SCREEN_TALKGUARD;
            static public final class ELEMENT {
                static public final class IMAGE {
					static public final int BG			    = BASE + 100;		// 배경
                    static public final int BACKGROUND          = BASE + 101;
                    /**
                     * As on the lobby screen, VOLUME is 13103 and VIDEO_MODULE is 13102.
                     */
                    static public final int VOLUME		    = BASE + 103;		// 볼륨
                    static public final int VIDEO_MODULE	= BASE + 102;		// 영상
                }
				static public final class TEXT {
                    static public final int VOLUME_LEVEL	= BASE + 300;		// 볼륨 레벨
					/**
					 * Each button and its text differ by exactly 101. For example, OFFICE is 13203
					 * as a button and 13304 as a text, and END is 13205 and 13306.
					 */
					static public final int CONTROL		    = BASE + 301;		// 주동제어
					static public final int MAINGATE	    = BASE + 302;		// 경비실
					static public final int SUBGATE		    = BASE + 303;		// 서브경비실
					static public final int OFFICE		    = BASE + 304;		// 관리사무소
                    static public final int TALK			= BASE + 305;		// 돌아가기 버튼
                    static public final int END			    = BASE + 306;		// 종료
				}
				static public final class BUTTON {
                    static public final int CONTROL		    = BASE + 200;		// 주동제어
					static public final int MAINGATE	    = BASE + 201;		// 경비실
					static public final int SUBGATE		    = BASE + 202;		// 서브경비실
					static public final int OFFICE		    = BASE + 203;		// 관리사무소
                    static public final int TALK			= BASE + 204;		// 돌아가기 버튼
                    static public final int END			    = BASE + 205;		// 종료
                }
            }
        }

        static public final class TALKRESIDENCE {
            /**
             * Residence talk screen at 14000.
             */
            static final int BASE = SCREEN_TALKRESIDENCE;
            static public final class ELEMENT {
                static public final class IMAGE {
					static public final int  BG		        = BASE + 100;		// 배경
                    static public final int BACKGROUND      = BASE + 101;
                    static public final int VOLUME		    = BASE + 103;		// 볼륨
                    static public final int VIDEO_MODULE	= BASE + 102;		// 영상
                }
				static public final class TEXT {
                    static public final int VOLUME_LEVEL	    = BASE + 300;// 볼륨 레벨
					/**
					 * RESIDENCEINFO is 14301 and INSTRUCTION is 14302. TALK and END texts follow
					 * at 14303 and 14304.
					 */
					static public final int RESIDENCEINFO		= BASE + 301;// 동호수정보
					static public final int INSTRUCTION		    = BASE + 302;// 지시문
					static public final int TALK		        = BASE + 303;// 돌아가기 버튼
                    static public final int END		            = BASE + 304;
                }
				static public final class BUTTON {
					/**
					 * There are two TALK/END pairs: TALK_2/END_2 at 14200/14201 and TALK_3/END_3
					 * at 14202/14203. There is no plain TALK or END button, though TEXT has both.
					 */
					static public final int TALK_2		        = BASE + 200;		// 돌아가기 버튼
					static public final int END_2		        = BASE + 201;		// 종료 버튼
					static public final int TALK_3		        = BASE + 202;		// 돌아가기 버튼
					static public final int END_3		        = BASE + 203;		// 종료 버튼
                    /**
                     * DELETE is 14205 and DIVISION is 14206, both above PORTRAIT_3 at 14204, which
                     * is declared after them.
                     */
                    static public final int DELETE		        = BASE + 205;		// 지움
                    static public final int DIVISION	        = BASE + 206;		// 구분
					static public final int PORTRAIT_3		    = BASE + 204;		// 도어열림

                    /**
                     * Keys run from 14207 (TENKEY_01) to 14218 (TENKEY_HO), in the same order as
                     * the sub-wallpad keypad but starting at offset 207 instead of 204.
                     */
                    static public final int TENKEY_01	= BASE + 207;
                    static public final int TENKEY_02	= BASE + 208;
                    static public final int TENKEY_03	= BASE + 209;
                    static public final int TENKEY_04	= BASE + 210;
                    static public final int TENKEY_05	= BASE + 211;
                    static public final int TENKEY_06	= BASE + 212;
                    static public final int TENKEY_07	= BASE + 213;
                    static public final int TENKEY_08	= BASE + 214;
                    static public final int TENKEY_09	= BASE + 215;
                    static public final int TENKEY_DONG	= BASE + 216;
                    static public final int TENKEY_00	= BASE + 217;
                    static public final int TENKEY_HO	= BASE + 218;
                }
            }
        }

        static public final class TALKPSTN {
            /**
             * PSTN talk screen at 15000. It declares no video module image.
             */
            static final int BASE = SCREEN_TALKPSTN;
            static public final class ELEMENT {
                static public final class IMAGE {
					static public final int  BG		        = BASE + 100;		// 배경
                    static public final int BACKGROUND      = BASE + 101;
                    static public final int VOLUME		    = BASE + 102;		// 볼륨
                }
				static public final class TEXT {
                    static public final int VOLUME_LEVEL	= BASE + 300;// 볼륨 레벨
					/**
					 * PSTNINFO at 15301 takes the slot that RESIDENCEINFO has on the residence
					 * screen.
					 */
					static public final int PSTNINFO		= BASE + 301;
					static public final int INSTRUCTION		= BASE + 302;// 지시문
                }
				static public final class BUTTON {
					static public final int TALK		    = BASE + 200;		// 돌아가기 버튼
					static public final int END		        = BASE + 201;		// 종료 버튼
                    /**
                     * REDIAL is 15202 and DELETE is 15203, just before the keypad.
                     */
                    static public final int REDIAL	        = BASE + 202;
					static public final int DELETE		    = BASE + 203;
					/**
					 * Twelve keys from 15204 to 15215 in phone order: 1 to 9, then star, 00 and
					 * sharp. TENKEY_n for n from 1 to 9 is 15203 + n.
					 */
					static public final int TENKEY_01	    = BASE + 204;
                    static public final int TENKEY_02	    = BASE + 205;
                    static public final int TENKEY_03	    = BASE + 206;
                    static public final int TENKEY_04	    = BASE + 207;
                    static public final int TENKEY_05	    = BASE + 208;
                    static public final int TENKEY_06	    = BASE + 209;
                    static public final int TENKEY_07	    = BASE + 210;
                    static public final int TENKEY_08	    = BASE + 211;
                    static public final int TENKEY_09	    = BASE + 212;
                    static public final int TENKEY_STAR	    = BASE + 213;
                    static public final int TENKEY_00	    = BASE + 214;
                    static public final int TENKEY_SHARP	= BASE + 215;
                }
            }
        }
	}

	/**
	 * Top-bar IDs, based on the main activity's number rather than a fixed value.
	 */
	public static final class TOP {

		/**
		 * MAINACTIVITY is declared further down, but a qualified reference to its constant is
		 * allowed here. The sum is 100000 + 20000 = 120000, the same value as
		 * MAINACTIVITY.LAYOUT.TOP. The base is public, unlike most nested BASE fields.
		 */
		public static final int BASE				= MAINACTIVITY.BASE + 20000;

		static public final class IMAGE {
			/**
			 * 120100.
			 */
			static public final int TOP_BACKGROUND	= BASE + 100;
		}

		static public final class TEXT {
			/**
			 * 120300.
			 */
			static public final int TITLE			= BASE + 300;
		}

		static public final class BUTTON {

			/**
			 * HOME to HIDE run from 120200 to 120205.
			 */
			static public final int HOME			= BASE + 200;
			static public final int BACK			= BASE + 201;
			static public final int MENU			= BASE + 202;
			static public final int MANUAL			= BASE + 203;
			static public final int SETTING			= BASE + 204;
			static public final int HIDE			= BASE + 205;
		}
	}

	public static final class MENU {

		/**
		 * 100000 + 30000 = 130000, the same value as MAINACTIVITY.LAYOUT.MENU.
		 */
		public static final int BASE			= MAINACTIVITY.BASE + 30000;
		/**
		 * Menu entries are BASE plus 11, 21, up to 71 in steps of ten, e.g. MENU_TALKPSTN =
		 * 130051. All stay below offset 100, where IMAGE starts, so they cannot coincide with the
		 * image, button or view IDs.
		 */
		public static final int MENU_TALKFRONT = BASE + 11;
		public static final int MENU_TALKLOBBY = BASE + 21;
		public static final int MENU_TALKGUARD	= BASE + 31;
        public static final int MENU_TALKRESIDENCE	= BASE + 41;
        public static final int MENU_TALKPSTN	= BASE + 51;
        public static final int MENU_INQUIRYCALLHISTORY  = BASE + 61;
        public static final int MENU_INQUIRYVISITORPIC				= BASE + 71;

		static public final class IMAGE {
			/**
			 * 130100.
			 */
			static public final int BACKGROUND		= BASE + 100;
		}

		static public final class VIEW {
			/**
			 * 130300. In this group the 300 slot holds a view instead of a text.
			 */
			static public final int LISTVIEW		= BASE + 300;
		}

		static public final class BUTTON {
			/**
			 * 130200.
			 */
			static public final int CLOSE			= BASE + 200;
		}

	}

	/**
	 * Pop-up IDs in two chains. The notice pop-ups start at 11000 and the multi-call pop-ups at
	 * 21000, each step adding 1000.
	 */
	public static final class POPUP {

		/**
		 * Head of the notice chain. VIDEORECORD (12000), REMOTECALL (13000) and TAKEPICTURE
		 * (14000) are computed from it.
		 */
		public static final int POPUP_NOTICE_SUBPHONETALK			= 11000;
		static public final class NOTICE_SUBPHONETALK {
			static final int BASE = POPUP.POPUP_NOTICE_SUBPHONETALK;

			static public final class ELEMENT {
				static public final class IMAGE {
					static public final int BACKGROUND		= BASE + 100;
					static public final int ICON			= BASE + 101;					
				}
				
				static public final class TEXT {
					/**
					 * INSTRUCTION1 and INSTRUCTION2 are 11300 and 11301. The other notice pop-ups
					 * name the first one INSTRUCTION.
					 */
					static public final int INSTRUCTION1	= BASE + 300;
					static public final int INSTRUCTION2	= BASE + 301;
				}
				
				static public final class BUTTON {
					static public final int END				= BASE + 200;
				}
			}
		}


		/**
		 * 11000 + 1000 = 12000.
		 */
		public static final int POPUP_NOTICE_VIDEORECORD = NOTICE_SUBPHONETALK.BASE + 1000;
		static public final class NOTICE_VIDEORECORD {
			static final int BASE = POPUP.POPUP_NOTICE_VIDEORECORD;

			static public final class ELEMENT {
				static public final class IMAGE {
					static public final int BACKGROUND		= BASE + 100;
					static public final int ICON			= BASE + 101;					
				}
				
				static public final class TEXT {
					static public final int INSTRUCTION		= BASE + 300;
					static public final int INSTRUCTION2	= BASE + 301;
				}
				
				static public final class BUTTON {
					/**
					 * END_SAVE is 12200 and END_NOT_SAVE is 12201. This pop-up has no plain END
					 * button.
					 */
					static public final int END_SAVE			= BASE + 200;
					static public final int END_NOT_SAVE		= BASE + 201;
				}
			}
		}


		/**
		 * 13000.
		 */
		public static final int POPUP_NOTICE_REMOTECALL = NOTICE_VIDEORECORD.BASE + 1000;
		static public final class NOTICE_REMOTECALL {
			static final int BASE = POPUP.POPUP_NOTICE_REMOTECALL;

			static public final class ELEMENT {
				static public final class IMAGE {
					static public final int BACKGROUND		= BASE + 100;
					static public final int ICON			= BASE + 101;					
				}
				
				static public final class TEXT {
					static public final int INSTRUCTION		= BASE + 300;
					static public final int INSTRUCTION2	= BASE + 301;
				}
				
				static public final class BUTTON {
					static public final int END				= BASE + 200;
					/**
					 * MANUAL is 13201, directly after END.
					 */
					static public final int MANUAL			= BASE + 201;
				}
			}
		}


		/**
		 * 14000, the last notice pop-up. Its highest element ID is 14301.
		 */
		public static final int POPUP_NOTICE_TAKEPICTURE = NOTICE_REMOTECALL.BASE + 1000;
		static public final class NOTICE_TAKEPICTURE {
			static final int BASE = POPUP.POPUP_NOTICE_TAKEPICTURE;

			static public final class ELEMENT {
				static public final class IMAGE {
					static public final int BACKGROUND		= BASE + 100;
					static public final int ICON			= BASE + 101;					
				}
				
				static public final class TEXT {
					static public final int INSTRUCTION		= BASE + 300;
					static public final int INSTRUCTION2	= BASE + 301;
				}
				
				static public final class BUTTON {
					static public final int END				= BASE + 200;
				}
			}
		}


		/**
		 * Restarts at a fixed 21000 instead of chaining from the notice pop-ups, so POPUP uses no
		 * number from 14302 to 20999.
		 */
		public static final int POPUP_MULTICALL = 21000;
		static public final class MUTICALL {
			static final int BASE = POPUP.POPUP_MULTICALL;

			static public final class ELEMENT {
				static public final class IMAGE {
					static public final int BACKGROUND		= BASE + 100;
					static public final int ICON			= BASE + 101;					
				}
				
				static public final class TEXT {
					/**
					 * REMOTENAME 21300, INSTRUCTION 21301, INFO 21302.
					 */
					static public final int REMOTENAME		= BASE + 300;
					static public final int INSTRUCTION		= BASE + 301;
					static public final int INFO		    = BASE + 302;
				}
				
				static public final class BUTTON {
					/**
					 * ACCEPT 21200, REJECT 21201, MANUAL 21202.
					 */
					static public final int ACCEPT			= BASE + 200;
					static public final int REJECT			= BASE + 201;
					static public final int MANUAL			= BASE + 202;
				}
			}
		}

		
		/**
		 * Chained from MUTICALL: 21000 + 1000 = 22000.
		 */
		public static final int POPUP_MULTICALL_VIDEO = MUTICALL.BASE + 1000;
		static public final class MULTICALL_VIDEO {
			static final int BASE = POPUP.POPUP_MULTICALL_VIDEO;

			static public final class ELEMENT {
				static public final class IMAGE {
					static public final int BACKGROUND		= BASE + 100;					
					static public final int ICON			= BASE + 101;
					/**
					 * VIDEO_MODULE (22102) and VIDEO (22103) are separate image IDs.
					 */
					static public final int VIDEO_MODULE	= BASE + 102;
					static public final int VIDEO	        = BASE + 103;
				}
				
				static public final class TEXT {
					static public final int TITLE_INSTRUCTION		= BASE + 301;
					static public final int TITLE_NAME	= BASE + 301;
					static public final int REMOTEID		= BASE + 302;
				}
				
				static public final class BUTTON {
					/**
					 * Declared out of order. In value order: ACCEPT 22200, REJECT 22201, DOOROPEN
					 * 22202, DOOROPEN_FRONT 22203, DOOROPEN_LOBBY 22204, PSTNHOLD 22205, CLOSE
					 * 22206.
					 */
					static public final int CLOSE				= BASE + 206;
					static public final int DOOROPEN			= BASE + 202;
					static public final int ACCEPT				= BASE + 200;
					static public final int REJECT				= BASE + 201;
                    static public final int PSTNHOLD			= BASE + 205;
                    static public final int DOOROPEN_FRONT			= BASE + 203;
                    static public final int DOOROPEN_LOBBY			= BASE + 204;
				}
			}
		}


		/**
		 * 23000.
		 */
		public static final int POPUP_MULTICALL_NOTICE = MULTICALL_VIDEO.BASE + 1000;
		static public final class MUTICALL_NOTICE {
			static final int BASE = POPUP.POPUP_MULTICALL_NOTICE;

			static public final class ELEMENT {
				static public final class IMAGE {
					static public final int BACKGROUND		= BASE + 100;					
					static public final int ICON			= BASE + 101;
				}
				
				static public final class TEXT {
					static public final int REMOTENAME		= BASE + 300;
					static public final int INSTRUCTION		= BASE + 301;
				}
				
				static public final class BUTTON {
					/**
					 * CONFIRM is 23200, the only button in this pop-up.
					 */
					static public final int CONFIRM				= BASE + 200;
				}
			}
		}


		/**
		 * 24000.
		 */
		public static final int POPUP_DELETE_ITEMS = MUTICALL_NOTICE.BASE + 1000;
		static public final class DELETE_ITEMS {
			static final int BASE = POPUP.POPUP_DELETE_ITEMS;

			static public final class ELEMENT {
				static public final class IMAGE {
					static public final int BACKGROUND		= BASE + 100;					
					static public final int ICON			= BASE + 101;
				}
				
				static public final class TEXT {
					/**
					 * TARGET_ITEM 24300 and INSTRUCTION 24301. CONFIRM and CANCEL buttons are
					 * 24200 and 24201.
					 */
					static public final int TARGET_ITEM		    = BASE + 300;
					static public final int INSTRUCTION		= BASE + 301;
				}
				
				static public final class BUTTON {
					static public final int CONFIRM				= BASE + 200;
					static public final int CANCEL				= BASE + 201;
				}
			}
		}

		/**
		 * 25000.
		 */
		public static final int POPUP_MULTICALL_RECORD = DELETE_ITEMS.BASE + 1000;
		static public final class MULTICALL_RECORD {
			static final int BASE = POPUP.POPUP_MULTICALL_RECORD;

			static public final class ELEMENT {
				static public final class IMAGE {
					static public final int BACKGROUND		= BASE + 100;					
					static public final int ICON			= BASE + 101;
				}
				
				static public final class TEXT {
					/**
					 * REMOTEINFO 25300, INSTRUCTION 25301, MENT 25302.
					 */
					static public final int REMOTEINFO		    = BASE + 300;
					static public final int INSTRUCTION		= BASE + 301;
					static public final int MENT		= BASE + 302;
				}
				
				static public final class BUTTON {
					static public final int OK				= BASE + 200;
					static public final int CANCEL				= BASE + 201;
				}
			}
		}

        /**
         * 26000, the last link of the multi-call chain and the highest POPUP base.
         */
        public static final int POPUP_SMARTIOT_SETTING  = MULTICALL_RECORD.BASE + 1000;
        static public final class SMARTIOT_SETTING {
            static final int BASE = POPUP.POPUP_SMARTIOT_SETTING;

            static public final class ELEMENT {
                static public final class IMAGE {
                    static public final int BACKGROUND		    = BASE + 100;
                }

                static public final class TEXT {
                    static public final int TITLE		        = BASE + 300; // 제목
                    static public final int SET_TEXT		    = BASE + 301; // 세팅?

                    /**
                     * TEXT1 to TEXT4 run from 26302 to 26305. USE_TEXT follows at 26306.
                     */
                    static public final int TEXT1		        = BASE + 302; // 1번 문구
                    static public final int TEXT2		        = BASE + 303; // 2번 문구
                    static public final int TEXT3		        = BASE + 304; // 3번 문구
                    static public final int TEXT4		        = BASE + 305; // 4번 문구

                    static public final int USE_TEXT		    = BASE + 306; // 사용 문구

                    /**
                     * The check icons are texts at 26307 and 26308, while the CHECK_USE and
                     * CHECK_NOTUSE buttons are 26209 and 26210. The same names therefore stand for
                     * different IDs depending on the inner class.
                     */
                    static public final int CHECK_USE		    = BASE + 307; // 체크된 아이콘
                    static public final int CHECK_NOTUSE		= BASE + 308; // 체크되지 않은 아이콘
                }

                static public final class BUTTON {
                    /**
                     * CANCEL_TOP (26200) and CANCEL (26202) are two distinct cancel buttons, with
                     * OK between them at 26201.
                     */
                    static public final int CANCEL_TOP			= BASE + 200;
                    static public final int OK			        = BASE + 201;
                    static public final int CANCEL			    = BASE + 202;
                    /**
                     * Three PREV/NEXT pairs: PREVn = 26201 + 2n and NEXTn = 26202 + 2n. For
                     * example, PREV2 = 26205 and NEXT3 = 26208.
                     */
                    static public final int PREV1			    = BASE + 203;
                    static public final int NEXT1			    = BASE + 204;
                    static public final int PREV2			    = BASE + 205;
                    static public final int NEXT2			    = BASE + 206;
                    static public final int PREV3			    = BASE + 207;
                    static public final int NEXT3			    = BASE + 208;
                    static public final int CHECK_USE			= BASE + 209;
                    static public final int CHECK_NOTUSE	    = BASE + 210;
                    /**
                     * MANUAL at 26211 is the highest button ID in this pop-up.
                     */
                    static public final int MANUAL	            = BASE + 211;

                }
            }
        }

		/**
		 * 90000 is above every POPUP element ID (the highest is 26308), so it never equals one of
		 * them.
		 */
		public static final int POPUP_ALL		= 90000;

	}

	/**
	 * Layout IDs for the pop-up activity, built on PopupActivity's 200000.
	 */
	public static final class POPUPACTIVITY {

		/**
		 * Package-private, like the other nested BASE fields.
		 */
		static final int BASE			= ACTIVITY.PopupActivity;

		static public final class LAYOUT {
			/**
			 * Layouts step by 10000: ALL 210000, SURFACE 220000, VIDEO_FRONT 230000, VIDEO_LOBBY
			 * 240000.
			 */
			public static final int ALL			= BASE + 10000;
			public static final int SURFACE			= BASE + 20000;
			public static final int VIDEO_FRONT			= BASE + 30000;
			public static final int VIDEO_LOBBY			= BASE + 40000;
		}

		/**
		 * IMAGE, TEXT and BUTTON in this class declare no constants.
		 */
		static public final class IMAGE {
		}

		public static final class TEXT {

		}

		public static final class BUTTON {
		}

	}	
	
	/**
	 * Main activity IDs, built on MainActivity's 100000. TOP and MENU above also read this BASE.
	 */
	public static final class MAINACTIVITY {

		/**
		 * Package-private. TOP and MENU can read it because they are in the same outer class.
		 */
		static final int BASE				= ACTIVITY.MainActivity;

		static public final class LAYOUT {
			/**
			 * Layouts step by 10000, from 110000 (ALL) to 200000 (LOBBYVIDEO). TOP and MENU match
			 * the TOP and MENU bases, 120000 and 130000.
			 */
			public static final int ALL			= BASE + 10000;
			public static final int TOP			= BASE + 20000;
			public static final int MENU		= BASE + 30000;
			public static final int SCREEN		= BASE + 40000;
			public static final int SURFACE		= BASE + 50000;
			public static final int MYVIDEO		= BASE + 60000;
			public static final int REMOTEVIDEO 	= BASE + 70000;
			public static final int REMOTEVIDEOCOVER 	= BASE + 80000;
			public static final int FRONTVIDEO 	= BASE + 90000;
			/**
			 * 100000 + 100000 = 200000.
			 */
			public static final int LOBBYVIDEO 	= BASE + 100000;


		}


		static public final class IMAGE {
			/**
			 * 100100. Element offsets here stay below 10000, so they cannot reach the first layout
			 * ID at 110000.
			 */
			static public final int SCREEN_BACKGROUND		= BASE + 100;
		}




		public static final class TEXT {
			/**
			 * 100300, the only text ID in this class.
			 */
			public static final int REMOTE_ID = BASE + 300;
		}

		/**
		 * Declares no constants.
		 */
		public static final class BUTTON {
		}

	}
	
}
