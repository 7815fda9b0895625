/*
 * Holds a fixed catalogue of 42 photo frames and applies a chosen frame to a captured image. A
 * static initializer builds each frame once from parallel per-frame tables, and each FrameSet
 * keeps its own copies of its orientation, thumbnail and preview drawable ids, overlay resource
 * ids, postmark settings and an ordered list of processing steps. processing decodes the photo
 * bytes, scales them to the requested size and optionally mirrors them. It then runs each step of
 * the frame's list through native pixel routines, with getTargetPixels turning each step's target
 * code into a pixel buffer. Steps share per-call buffers held in instance fields, so later steps
 * see earlier results. Portrait frames finally pass the result through a landscape-to-portrait
 * conversion before it is copied out and the buffers are dropped.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Instances come only from the static initializer, because the constructor is private. Callers
 * look frames up by index through getFrameSet, and that index is also the frame's id.
 */
public class FrameSet {

	// 端末の向き
	public static final int ORIENTATION_PORTRAIT = 0;
	/**
	 * ORIENTATION_TABLE holds only the portrait value, so every frame listed here takes the
	 * landscape-to-portrait branch at the end of processing.
	 */
	public static final int ORIENTATION_LANDSCAPE       = 1;

	// 描画モード
	public static final int PROCESS_FILL_COLOR			= 0;
	/**
	 * Each row of PROCESS_TABLE starts with one of these codes. processing switches on it and
	 * reads the rest of the row as target codes or numeric parameters, depending on the code.
	 * PROCESS_FILL_COLOR reads process[2] as a raw color, not as a target.
	 */
	public static final int PROCESS_BLEND_NORMAL		= 1;
	/**
	 * Row layout is { code, dest, fore, back }. Every frame shown uses it as its second step,
	 * writing the blend of resource 1 over dest back into dest.
	 */
	public static final int PROCESS_BLEND_NORMAL_WITH_ALPHA	= 2;
	/**
	 * This is the only blend code that needs a fifth entry: process[4] is passed to the native
	 * routine as the alpha value. A row shorter than its code expects throws
	 * ArrayIndexOutOfBoundsException inside processing.
	 */
	public static final int PROCESS_BLEND_ALPHA			= 3;
	public static final int PROCESS_BLEND_MULTIPLY		= 4;
	public static final int PROCESS_BLEND_DARKEN		= 5;
	public static final int PROCESS_BLEND_SCREEN		= 6;
	public static final int PROCESS_BLEND_OVERLAY		= 7;
	public static final int PROCESS_BLEND_LINEAR_DODGE	= 8;
	public static final int PROCESS_BLEND_LINEAR_BURN	= 9;
	public static final int PROCESS_BLEND_MASK			= 10;
	/**
	 * Row layout is { code, dest, src }. Every frame shown starts with this step, filling dest
	 * from the decoded photo.
	 */
	public static final int PROCESS_CREATE_GRAYSCALE	= 11;
	public static final int PROCESS_CREATE_SEPIA		= 12;
	public static final int PROCESS_CREATE_TONE_CURVE	= 13;
	/**
	 * Row layout is { code, dest, src, area }, where process[3] is passed through as the mosaic
	 * area.
	 */
	public static final int PROCESS_CREATE_MOZAIC		= 14;
	public static final int PROCESS_CREATE_DITHER		= 15;
	/**
	 * Row layout is { code, dest, src, kernel size, sigma }, taken from process[3] and process[4].
	 */
	public static final int PROCESS_CREATE_GAUSSIAN_FILTER	= 16;
	public static final int PROCESS_CREATE_EDGE			= 17;
	public static final int PROCESS_CREATE_TOON			= 18;

	// 描画対象ピクセル配列
	public static final int TARGET_PIXELS_DEST			= 0;	// 出力先
	/**
	 * getTargetPixels resolves these codes. DEST, PICTURE and WORK name buffers that last for one
	 * processing call, while each RESOURCE code decodes a fresh array every time it is named.
	 */
	public static final int TARGET_PIXELS_PICTURE		= 1;	// 撮影画像
	public static final int TARGET_PIXELS_RESOURCE_1	= 2;	// リソース１
	public static final int TARGET_PIXELS_RESOURCE_2	= 3;	// リソース２
	public static final int TARGET_PIXELS_RESOURCE_3	= 4;	// リソース３
	/**
	 * For portrait frames the work buffer is also the output of landscape2PortraitJni, so anything
	 * a step leaves there is overwritten after the steps run.
	 */
	public static final int TARGET_PIXELS_WORK			= 5;	// ワーク

	// 動的フレーム用
	private static final int POSTMARK_JP		= 0;	// 日本
	private static final int POSTMARK_US		= 1;	// アメリカ
	private static final int POSTMARK_HAND		= 2;	// てで
	private static final int POSTMARK_AIRPLANE	= 3;	// ひこうき

	/**
	 * POSTMARK_NUM is derived as POSTMARK_KY + 1, giving five ids, 0 to 4. An id added after this
	 * one needs that expression moved to it.
	 */
	private static final int POSTMARK_KY		= 4;

	// 動的フレーム定義数
	private static final int POSTMARK_NUM		= (POSTMARK_KY + 1);

	// 動的フレーム用共通
	private static final int POSTMARK_TABLE_ID		= 0;	// フレームのID
	/**
	 * These are column indices into each POSTMARK_TABLE row and into the per-instance
	 * postmarkTable copy. Every row shown is { POSTMARK_US, 700, 0, 0, 75 }, so by these columns
	 * the X is 700, Y 0, rotate 0 and alpha 75.
	 */
	private static final int POSTMARK_TABLE_X		= 1;	// 表示位置Ｘ座標
	private static final int POSTMARK_TABLE_Y		= 2;	// 表示位置Ｙ座標
	private static final int POSTMARK_TABLE_ROTATE	= 3;	// 回転
	private static final int POSTMARK_TABLE_ALPHA	= 4;	// アルファ
	/**
	 * This sizes the per-instance postmarkTable. A source row longer than this would overrun the
	 * constructor's copy loop.
	 */
	private static final int POSTMARK_TABLE_NUM		= 5;	// postmarkTable[]のサイズ

	// 動的フレーム用個別
	private static final int POSTMARK_INFO_BASE			= 0;
	private static final int POSTMARK_INFO_MONTH		= 1;
	private static final int POSTMARK_INFO_MONTH_W		= 2;
	private static final int POSTMARK_INFO_MONTH_H		= 3;
	private static final int POSTMARK_INFO_NUMBER		= 4;
	private static final int POSTMARK_INFO_NUMBER_W		= 5;
	private static final int POSTMARK_INFO_NUMBER_H		= 6;
	private static final int POSTMARK_INFO_YRAR_NOD		= 7;
	private static final int POSTMARK_INFO_YRAR_X		= 8;
	private static final int POSTMARK_INFO_YEAR_Y		= 9;
	private static final int POSTMARK_INFO_MONTH_X		= 10;
	private static final int POSTMARK_INFO_MONTH_Y		= 11;
	private static final int POSTMARK_INFO_DAY_X		= 12;
	private static final int POSTMARK_INFO_DAY_Y		= 13;
	private static final int POSTMARK_INFO_NUM			= 14;

	// Frame Set Orders
	public static final int[] FRAME_SET_ORDER_TABLE =
		{
			0,
			1,
			2,
			3,
			4,
			5,
			6,
			7,
			8,
			9,
			10,
			11,
			12,
			13,
			14,
			15,
			16,
			17,
			18,
			19,
			20,
			21,
			22,
			23,
			24,
			25,
			26,
			27,
			28,
			29,
			30,
			31,
			32,
			33,
			34,
			35,
			36,
			37,
			38,
			39,
			40,
			41
		};
	/**
	 * The static initializer reads this to size frameSets. Each per-frame table must therefore
	 * have at least this many rows, and each shown table, including the identity
	 * FRAME_SET_ORDER_TABLE, has exactly 42. The field is not final, but it is read only during
	 * class initialization, so assigning it later does not resize frameSets.
	 */
	public static int FRAME_SET_NUM = 42;
	/**
	 * Test_01 through Test_42 are the frame indices 0 to 41, matching the row comments in the
	 * per-frame tables.
	 */
	public static final int Test_01 = 0;
	public static final int Test_02 = 1;
	public static final int Test_03 = 2;
	public static final int Test_04 = 3;
	public static final int Test_05 = 4;
	public static final int Test_06 = 5;
	public static final int Test_07 = 6;
	public static final int Test_08 = 7;
	public static final int Test_09 = 8;
	public static final int Test_10 = 9;
	public static final int Test_11 = 10;
	public static final int Test_12 = 11;
	public static final int Test_13 = 12;
	public static final int Test_14 = 13;
	public static final int Test_15 = 14;
	public static final int Test_16 = 15;
	public static final int Test_17 = 16;
	public static final int Test_18 = 17;
	public static final int Test_19 = 18;
	public static final int Test_20 = 19;
	public static final int Test_21 = 20;
	public static final int Test_22 = 21;
	public static final int Test_23 = 22;
	public static final int Test_24 = 23;
	public static final int Test_25 = 24;
	public static final int Test_26 = 25;
	public static final int Test_27 = 26;
	public static final int Test_28 = 27;
	public static final int Test_29 = 28;
	public static final int Test_30 = 29;
	public static final int Test_31 = 30;
	public static final int Test_32 = 31;
	public static final int Test_33 = 32;
	public static final int Test_34 = 33;
	public static final int Test_35 = 34;
	public static final int Test_36 = 35;
	public static final int Test_37 = 36;
	public static final int Test_38 = 37;
	public static final int Test_39 = 38;
	public static final int Test_40 = 39;
	public static final int Test_41 = 40;
	public static final int Test_42 = 41;

	// フレームセットの向き
	private static final int[] ORIENTATION_TABLE = {
		ORIENTATION_PORTRAIT,       // Test_01,                           
		ORIENTATION_PORTRAIT,       // Test_02,                           
		ORIENTATION_PORTRAIT,       // Test_03,                           
		ORIENTATION_PORTRAIT,       // Test_04,                           
		ORIENTATION_PORTRAIT,       // Test_05,                           
		ORIENTATION_PORTRAIT,       // Test_06,                           
		ORIENTATION_PORTRAIT,       // Test_07,                           
		ORIENTATION_PORTRAIT,       // Test_08,
		ORIENTATION_PORTRAIT,       // Test_09,
		ORIENTATION_PORTRAIT,       // Test_10,
		ORIENTATION_PORTRAIT,       // Test_11,
		ORIENTATION_PORTRAIT,       // Test_12,
		ORIENTATION_PORTRAIT,       // Test_13,
		ORIENTATION_PORTRAIT,       // Test_14,
		ORIENTATION_PORTRAIT,       // Test_15,
		ORIENTATION_PORTRAIT,       // Test_16,
		ORIENTATION_PORTRAIT,       // Test_17,
		ORIENTATION_PORTRAIT,       // Test_18,
		ORIENTATION_PORTRAIT,       // Test_19,
		ORIENTATION_PORTRAIT,       // Test_20,
		ORIENTATION_PORTRAIT,       // Test_21,
		ORIENTATION_PORTRAIT,       // Test_22,
		ORIENTATION_PORTRAIT,       // Test_23,
		ORIENTATION_PORTRAIT,       // Test_24,
		ORIENTATION_PORTRAIT,       // Test_25,
		ORIENTATION_PORTRAIT,       // Test_26,
		ORIENTATION_PORTRAIT,       // Test_27,
		ORIENTATION_PORTRAIT,       // Test_28,
		ORIENTATION_PORTRAIT,       // Test_29,
		ORIENTATION_PORTRAIT,       // Test_30,
		ORIENTATION_PORTRAIT,       // Test_31,
		ORIENTATION_PORTRAIT,       // Test_32,
		ORIENTATION_PORTRAIT,       // Test_33,
		ORIENTATION_PORTRAIT,       // Test_34,
		ORIENTATION_PORTRAIT,       // Test_35,
		ORIENTATION_PORTRAIT,       // Test_36,
		ORIENTATION_PORTRAIT,       // Test_37,
		ORIENTATION_PORTRAIT,       // Test_38,
		ORIENTATION_PORTRAIT,       // Test_39,
		ORIENTATION_PORTRAIT,       // Test_40,
		ORIENTATION_PORTRAIT,       // Test_41,
		ORIENTATION_PORTRAIT,       // Test_42,
	};


	// サムネイルリソース
	public static final int[] THUMBNAIL_TABLE = {
			R.drawable.thumb_ky_oma,
			R.drawable.thumb_ky_popo,
			R.drawable.thumb_ky_zombie,
			R.drawable.thumb_ky_01,
			R.drawable.thumb_ky_02,
			R.drawable.thumb_ky_03,
			R.drawable.thumb_ky_04,
			R.drawable.thumb_ky_05,
			R.drawable.thumb_ky_06,
			R.drawable.thumb_ky_07,
			R.drawable.thumb_ky_08,
			R.drawable.thumb_ky_09,
			R.drawable.thumb_ky_10,
			R.drawable.thumb_ky_11,
			R.drawable.thumb_ky_12,
			R.drawable.thumb_ky_13,
			R.drawable.thumb_ky_14,
			R.drawable.thumb_ky_15,
			R.drawable.thumb_ky_16,
			R.drawable.thumb_ky_17,
			R.drawable.thumb_ky_18,
			R.drawable.thumb_ky_19,
			R.drawable.thumb_ky_20,
			R.drawable.thumb_ky_21,
			R.drawable.thumb_ky_22,
			R.drawable.thumb_ky_23,
			R.drawable.thumb_ky_24,
			R.drawable.thumb_ky_25,
			R.drawable.thumb_ky_26,
			R.drawable.thumb_ky_27,
			R.drawable.thumb_ky_28,
			R.drawable.thumb_ky_29,
			R.drawable.thumb_ky_30,
			R.drawable.thumb_ky_31,
			R.drawable.thumb_ky_34,
			R.drawable.thumb_ky_35,
			R.drawable.thumb_ky_36,
			R.drawable.thumb_ky_37,
			R.drawable.thumb_ky_38,
			R.drawable.thumb_ky_39,
			R.drawable.thumb_ky_40,
			R.drawable.thumb_ky_41,
	};

	// プレビュー用フレーム
	private static final int[] PREVIEW_FRAME_TABLE = {
			R.drawable.alpha,
			R.drawable.alpha,
			R.drawable.alpha,
			R.drawable.frame_ky_01,
			R.drawable.frame_ky_02,
			R.drawable.frame_ky_03,
			R.drawable.frame_ky_04,
			R.drawable.frame_ky_05,
			R.drawable.frame_ky_06,
			R.drawable.frame_ky_07,
			R.drawable.frame_ky_08,
			R.drawable.frame_ky_09,
			R.drawable.frame_ky_10,
			R.drawable.frame_ky_11,
			R.drawable.frame_ky_12,
			R.drawable.frame_ky_13,
			R.drawable.frame_ky_14,
			R.drawable.frame_ky_15,
			R.drawable.frame_ky_16,
			R.drawable.frame_ky_17,
			R.drawable.frame_ky_18,
			R.drawable.frame_ky_19,
			R.drawable.frame_ky_20,
			R.drawable.frame_ky_21,
			R.drawable.frame_ky_22,
			R.drawable.frame_ky_23,
			R.drawable.frame_ky_24,
			R.drawable.frame_ky_25,
			R.drawable.frame_ky_26,
			R.drawable.frame_ky_27,
			R.drawable.frame_ky_28,
			R.drawable.frame_ky_29,
			R.drawable.frame_ky_30,
			R.drawable.frame_ky_31,
			R.drawable.frame_ky_34,
			R.drawable.frame_ky_35,
			R.drawable.frame_ky_36,
			R.drawable.frame_ky_37,
			R.drawable.frame_ky_38,
			R.drawable.frame_ky_39,
			R.drawable.frame_ky_40,
			R.drawable.frame_ky_41,
	};

	// 合成用リソース

	private static final int[][] RESOURCE_TABLE = {

			{ R.drawable.alpha,        R.drawable.alpha,          }, // Test_01,
			{ R.drawable.alpha,        R.drawable.alpha,          }, // Test_02,
			{ R.drawable.alpha,        R.drawable.alpha,          }, // Test_03,
			{ R.drawable.frame_ky_01,  R.drawable.frame_ky_01        }, // Test_04,
			{ R.drawable.frame_ky_02,  R.drawable.frame_ky_02        }, // Test_05,
			{ R.drawable.frame_ky_03,  R.drawable.frame_ky_03,        }, // Test_06,
			{ R.drawable.frame_ky_04,  R.drawable.frame_ky_04,        }, // Test_07,
			{ R.drawable.frame_ky_05,  R.drawable.frame_ky_05,         }, // Test_08,
			{ R.drawable.frame_ky_06,  R.drawable.frame_ky_06,         }, // Test_09,
			{ R.drawable.frame_ky_07,  R.drawable.frame_ky_07,        }, // Test_10,
			{ R.drawable.frame_ky_08,  R.drawable.frame_ky_08,          }, // Test_11,
			{ R.drawable.frame_ky_09,  R.drawable.frame_ky_09         }, // Test_12,
			{ R.drawable.frame_ky_10,  R.drawable.frame_ky_10,         }, // Test_13,
			{ R.drawable.frame_ky_11,  R.drawable.frame_ky_11,      }, // Test_14,
			{ R.drawable.frame_ky_12,  R.drawable.frame_ky_12,         }, // Test_15,
			{ R.drawable.frame_ky_13,  R.drawable.frame_ky_13,         }, // Test_16,
			{ R.drawable.frame_ky_14,  R.drawable.frame_ky_14,          }, // Test_17,
			{ R.drawable.frame_ky_15,  R.drawable.frame_ky_15,          }, // Test_18,
			{ R.drawable.frame_ky_16,  R.drawable.frame_ky_16,        }, // Test_19,
			{ R.drawable.frame_ky_17,  R.drawable.frame_ky_17,          }, // Test_20,
			{ R.drawable.frame_ky_18,  R.drawable.frame_ky_18,        }, // Test_21,
			{ R.drawable.frame_ky_19,  R.drawable.frame_ky_19,       }, // Test_22,
			{ R.drawable.frame_ky_20,  R.drawable.frame_ky_20,          }, // Test_23,
			{ R.drawable.frame_ky_21,  R.drawable.frame_ky_21,        }, // Test_24,
			{ R.drawable.frame_ky_22,  R.drawable.frame_ky_22,          }, // Test_25,
			{ R.drawable.frame_ky_23,  R.drawable.frame_ky_23          }, // Test_26
			{ R.drawable.frame_ky_24,  R.drawable.frame_ky_24          }, // Test_27
			{ R.drawable.frame_ky_25,  R.drawable.frame_ky_25          }, // Test_28
			{ R.drawable.frame_ky_26,  R.drawable.frame_ky_26          }, // Test_29
			{ R.drawable.frame_ky_27,  R.drawable.frame_ky_27          }, // Test_30
			{ R.drawable.frame_ky_28,  R.drawable.frame_ky_28          }, // Test_31
			{ R.drawable.frame_ky_29,  R.drawable.frame_ky_29         }, // Test_32
			{ R.drawable.frame_ky_30,  R.drawable.frame_ky_30         }, // Test_33
			{ R.drawable.frame_ky_31,  R.drawable.frame_ky_32          }, // Test_34
			{ R.drawable.frame_ky_34,  R.drawable.frame_ky_34          }, // Test_35
			{ R.drawable.frame_ky_35,  R.drawable.frame_ky_35          }, // Test_36
			{ R.drawable.frame_ky_36,  R.drawable.frame_ky_36          }, // Test_37
			{ R.drawable.frame_ky_37,  R.drawable.frame_ky_37          }, // Test_38
			{ R.drawable.frame_ky_38,  R.drawable.frame_ky_38          }, // Test_39
			{ R.drawable.frame_ky_39,  R.drawable.frame_ky_39          }, // Test_40
			{ R.drawable.frame_ky_40,  R.drawable.frame_ky_40          }, // Test_41
			{ R.drawable.frame_ky_41,  R.drawable.frame_ky_41          }, // Test_42
			
	};

	// 動的フレーム
	private static final int[][] POSTMARK_TABLE = {
	
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_01,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_02,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_03,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_04,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_05,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_06,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_07,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_08,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_09,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_10,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_11,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_12,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_13,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_14,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_15,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_16,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_17,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_18,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_19
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_20
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_21,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_22,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_23,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_24
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_25,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_26,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_27,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_28
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_29
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_30
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_31,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_32,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_33,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_34
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_35
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_36
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_37,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_38,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_39
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_40,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_41,
			{ POSTMARK_US, 700, 0, 0, 75},  // Test_42
			};

	// 切り貼り設定
	private static final int[][][] PROCESS_TABLE = {
				// Test_01,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_02,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_03,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_04,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_05,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_06,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_07,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_08,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_09,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_10,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_11,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_12,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_13,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_14,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_15,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_16,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_17,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_18,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_19,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_20,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_21,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_22,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_23,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_24,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_25,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_26,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_27,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_28,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_29,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_30,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_31,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_32,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_33,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_34,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_35,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_36,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_37,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_38,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_39,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_40,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_41,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
				// Test_42,
				{
					{ PROCESS_CREATE_GRAYSCALE, TARGET_PIXELS_DEST,    TARGET_PIXELS_PICTURE  },
					{ PROCESS_BLEND_NORMAL_WITH_ALPHA, TARGET_PIXELS_DEST, TARGET_PIXELS_RESOURCE_1, TARGET_PIXELS_DEST, },
				},
	};

	// ネイティブ画像処理
	public native static void fillColorJni( int[] dest, int col, int width, int height );

	/**
	 * These native routines take flat pixel arrays in the ARGB int form that Bitmap.getPixels
	 * fills, in row-major order of width * height. They are implemented outside Java, so calling
	 * one before its native library is loaded throws UnsatisfiedLinkError.
	 */
	public native static void normalJni( int[] dest, int[] src, int width, int height );

	/**
	 * processing passes dest, fore and back in row order. Every shown row makes dest both the
	 * output and the back layer.
	 */
	public native static void normalWithAlphaJni( int[] dest, int[] fore, int[] back, int width, int height );

	public native static void alphaBlendJni( int[] dest, int[] src, int[] dst, int width, int height, int alpha );

	public native static void multiplyJni( int[] dest, int[] fore, int[] back, int width, int height );

	public native static void darkenJni( int[] dest, int[] fore, int[] back, int width, int height );

	public native static void screenJni( int[] dest, int[] fore, int[] back, int width, int height );

	public native static void overlayJni( int[] dest, int[] fore, int[] back, int width, int height );

	public native static void linearDodgeJni( int[] dest, int[] fore, int[] back, int width, int height );

	public native static void linearBurnJni( int[] dest, int[] fore, int[] back, int width, int height );

	public native static void maskJni( int[] dest, int[] fore, int[] back, int width, int height );

	public native static void grayscaleJni( int[] dest, int[] src, int width, int height );

	public native static void sepiaJni( int[] dest, int[] src, int width, int height );

	public native static void toneCurveJni( int[] dest, int[] src, int width, int height );

	public native static void mozaicJni( int[] dest, int[] src, int area, int width, int height );

	public native static void errorDiffusionMethodJni( int[] dest, int[] src, int width, int height );

	public native static void gaussianFilterJni( int[] dest, int[] src, int kernel_size, int sigma, int width, int height );

	/**
	 * width and height describe the source layout. processing passes the landscape dimensions it
	 * used for every buffer, and dest is the same width * height length.
	 */
	public native static void landscape2PortraitJni( int[] dest, int[] src, int width, int height );

	public native static void laplacianFilterJni( int[] dest, int[] src, int width, int height );

	public native static void toonRenderingJni( int[] dest, int[] src, int width, int height );

	public native static void multiplyWithCoordinatesJni( int[] dest, int[] fore, int fore_width, int fore_height,
														int[] coord, int coord_width, int coord_height,
														int x, int y );

	/**
	 * This is filled once by the static initializer, with position i holding the frame whose id is
	 * i.
	 */
	private static FrameSet[] frameSets;

	private final int id;

	/**
	 * The name is spelled as it stands and set from ORIENTATION_TABLE. processing compares it with
	 * ORIENTATION_PORTRAIT to pick the final copy path.
	 */
	private final int orietation;

	private final int thumbnail;

	private final int previewFrame;

	/**
	 * There are three slots, addressed by TARGET_PIXELS_RESOURCE_1 to _3. The constructor copies
	 * as many ids as the source row gives and leaves any remaining slots at 0.
	 */
	private final int[]	resources = new int[3];

	/**
	 * This is a per-instance copy of one POSTMARK_TABLE row, indexed by the POSTMARK_TABLE_*
	 * columns.
	 */
	private final int[] postmarkTable = new int[POSTMARK_TABLE_NUM];

	/**
	 * This is a deep copy of the frame's PROCESS_TABLE entry. processing runs its rows in array
	 * order.
	 */
	private final int[][] processTable;
	/**
	 * These three buffers are non-null only while processing runs. They sit in fields so
	 * getTargetPixels can hand them out, which means calls on one instance must not overlap.
	 */
	private int[] destPixels;
	private int[] picturePixels;
	private int[] workPixels;

	/**
	 * Copies every array argument into fields owned by this instance, so later changes to the
	 * static tables or to what getters expose never alias them. For example, a resourceIds of
	 * length 2 yields resources { first, second, 0 }.
	 */
	private FrameSet( int id, int orientation, int thumbnail, int previewFrame, int[] resourceIds, int[] postmarkTable,
														int[][] processTable ) {

		this.id = id;
		this.orietation = orientation;
		this.thumbnail = thumbnail;
		this.previewFrame = previewFrame;

		// Any resourceIds longer than three, or a postmarkTable longer than POSTMARK_TABLE_NUM,
		// throws ArrayIndexOutOfBoundsException in these loops.
		for( int i = 0; i < resourceIds.length; i++ ) {

			this.resources[i] = resourceIds[i];

		}

		for( int i = 0; i < postmarkTable.length; i++ ) {

			this.postmarkTable[i] = postmarkTable[i];

		}

		// Rows are allocated one by one because their lengths differ: grayscale steps have three
		// entries and the blend steps four.
		this.processTable = new int[processTable.length][];

		for( int i = 0; i < processTable.length; i++ ) {

			this.processTable[i] = new int[processTable[i].length];

			for( int j = 0; j < processTable[i].length; j++ ) {

				this.processTable[i][j] = processTable[i][j];

			}
		}
	}

	public int getOrientation() {

		return this.orietation;
	}

	public int getId() {

		return this.id;
	}

	public int getPreviewFrame() {

		return this.previewFrame;
	}

	public int getThumbnail() {

		return this.thumbnail;
	}

	/**
	 * id is the array index, 0 to 41. Any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static FrameSet getFrameSet( int id ) {

		return frameSets[id];
	}

	public static int getFrameSetNum() {

		return frameSets.length;
	}

	/**
	 * This returns the static array itself, not a copy, so a caller that stores into it changes
	 * what getFrameSet(id) returns for everyone.
	 */
	public static FrameSet[] getFrameSet() {

		return frameSets;
	}

	/**
	 * Does a linear search of FRAME_SET_ORDER_TABLE for Id and returns its position, or -1 when it
	 * is absent. With the identity table shown, Id 7 gives 7 and Id 42 gives -1. The loop bound is
	 * frameSets.length, so the order table must be at least that long.
	 */
	public static int getOrderPosition( int Id ) {

		int Position = -1;

		for( int i = 0; i < frameSets.length; i++ ) {

			if( FRAME_SET_ORDER_TABLE[i] == Id ) {

				Position = i;
				break;
			}
		}

		return Position;
	}

	static {
		// すべてのフレームセットを生成
		frameSets = new FrameSet[FRAME_SET_NUM];

		// Passing i as the id keeps every frame's id equal to its position in frameSets and in
		// each per-frame table.
		for( int i = 0; i < frameSets.length; i++ ) {

			frameSets[i] = new FrameSet( i, ORIENTATION_TABLE[i],  THUMBNAIL_TABLE[i],  PREVIEW_FRAME_TABLE[i],
													RESOURCE_TABLE[i], POSTMARK_TABLE[i], PROCESS_TABLE[i] );

		}
	}

	/**
	 * Decodes the encoded image in data and returns a new array of width * height ARGB pixels with
	 * the frame applied. width and height must be positive, and their product must fit in an int,
	 * because every buffer is sized from it.
	 */
	public int[] processing( Context context, byte[] data, int width, int height, boolean grayscale, boolean front ) {

		// pix is kept apart from the working buffers, so they can all be released before returning
		// while the caller still gets the result.
		int[] pix = new int[width * height];

		// Each call allocates fresh buffers. At 640 x 480, each of these and pix is 307,200 ints,
		// about 1.2 MB, before any resource decode.
		destPixels = new int[width * height];

		picturePixels = new int[width * height];

		workPixels = new int[width * height];

		Bitmap picture = null;

		// decodeByteArray returns null when the bytes are not a decodable image, and
		// createScaledBitmap on the next line would then throw.
		picture = BitmapFactory.decodeByteArray( data, 0, data.length, null );

		// Scales to exactly width x height without keeping the aspect ratio. filter false means
		// nearest-neighbour sampling.
		picture = Bitmap.createScaledBitmap( picture, width, height, false );

		if( front ) {

			Matrix matrix = new Matrix();

			matrix.postRotate( 180 );

			// setValues replaces the whole matrix, including the rotation posted just before. The
			// matrix applied is therefore { -1, 0, 0, 0, 1, 0, 0, 0, 1 }, which negates x and
			// mirrors the photo left to right.
			matrix.setValues( new float[] { -1, 0, 0, 0, +1, 0, 0, 0, +1 } );

			// createBitmap shifts the mirrored result back into positive coordinates, so it keeps
			// the width x height size that the next getPixels relies on.
			Bitmap resource = Bitmap.createBitmap( picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true );

			// The stride equals the bitmap width, which is width, so the copy fills picturePixels
			// exactly, row by row.
			resource.getPixels( picturePixels, 0, resource.getWidth(), 0, 0, resource.getWidth(), resource.getHeight() );

			resource.recycle();
		}else{

			// The scaled pixels are copied out first, so the bitmap can be recycled right after
			// without losing the photo.
			picture.getPixels( picturePixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight() );

			picture.recycle();
		}

		// Order matters because a step may read a buffer written by an earlier one. For the shown
		// frames, dest first receives the grayscale photo and is then composited with resource 1.
		for( int[] process : processTable ) {

			// A code with no matching case is skipped without error.
			switch( process[0] ) {

				case PROCESS_FILL_COLOR:

					// The fill color comes straight from the row as an int, with no target lookup.
					fillColorJni( getTargetPixels( context, process[1], width, height ), process[2], width, height );

					break;

				case PROCESS_BLEND_NORMAL:

					normalJni( getTargetPixels( context, process[1], width, height ),
										getTargetPixels( context, process[2], width, height ), width, height );
					break;

				case PROCESS_BLEND_NORMAL_WITH_ALPHA:

					normalWithAlphaJni( getTargetPixels( context, process[1], width, height ),
										getTargetPixels( context, process[2], width, height ),
										getTargetPixels( context, process[3], width, height ), width, height );
					break;

				case PROCESS_BLEND_ALPHA:

					// process[4] is the only numeric parameter a blend step takes. It is passed
					// unchanged as the alpha argument.
					alphaBlendJni( getTargetPixels( context, process[1], width, height ),
												getTargetPixels( context, process[2], width, height ),
												getTargetPixels( context, process[3], width, height ), width, height, process[4] );
					break;

				case PROCESS_BLEND_MULTIPLY:

					multiplyJni( getTargetPixels( context, process[1], width, height ),
											getTargetPixels( context, process[2], width, height ),
											getTargetPixels( context, process[3], width, height ), width, height );
					break;

				case PROCESS_BLEND_DARKEN:

					darkenJni( getTargetPixels( context, process[1], width, height ),
										getTargetPixels( context, process[2], width, height ),
										getTargetPixels( context, process[3], width, height ), width, height );
					break;

				case PROCESS_BLEND_SCREEN:

					screenJni( getTargetPixels( context, process[1], width, height ),
											getTargetPixels( context, process[2], width, height ),
											getTargetPixels( context, process[3], width, height ), width, height );
					break;

				case PROCESS_BLEND_OVERLAY:

					overlayJni( getTargetPixels( context, process[1], width, height ),
											getTargetPixels( context, process[2], width, height ),
											getTargetPixels( context, process[3], width, height ), width, height );
					break;

				case PROCESS_BLEND_LINEAR_DODGE:

					linearDodgeJni( getTargetPixels( context, process[1], width, height ),
										getTargetPixels( context, process[2], width, height ),
										getTargetPixels( context, process[3], width, height ), width, height );
					break;

				case PROCESS_BLEND_LINEAR_BURN:

					linearBurnJni( getTargetPixels( context, process[1], width, height ),
										getTargetPixels( context, process[2], width, height ),
										getTargetPixels( context, process[3], width, height ), width, height );
					break;

				case PROCESS_BLEND_MASK:

					maskJni( getTargetPixels( context, process[1], width, height ),
										getTargetPixels( context, process[2], width, height ),
										getTargetPixels( context, process[3], width, height ), width, height );
					break;

				case PROCESS_CREATE_GRAYSCALE:

					// process[1] is the output target and process[2] the source. For every shown
					// frame that means the photo goes into dest.
					grayscaleJni( getTargetPixels( context, process[1], width, height ),
										getTargetPixels( context, process[2], width, height ), width, height );
					break;

				case PROCESS_CREATE_SEPIA:

					sepiaJni( getTargetPixels( context, process[1], width, height ),
										getTargetPixels( context, process[2], width, height ), width, height );
					break;

				case PROCESS_CREATE_TONE_CURVE:

					toneCurveJni( getTargetPixels( context, process[1], width, height ),
										getTargetPixels( context, process[2], width, height ), width, height );
					break;

				case PROCESS_CREATE_MOZAIC:

					// process[3] is passed as the mosaic area, between the source buffer and the
					// dimensions.
					mozaicJni( getTargetPixels( context, process[1], width, height ),
										getTargetPixels( context, process[2], width, height ), process[3], width, height );
					break;

				case PROCESS_CREATE_DITHER:

					errorDiffusionMethodJni( getTargetPixels( context, process[1], width, height ),
													getTargetPixels( context, process[2], width, height ), width, height );
					break;

				case PROCESS_CREATE_GAUSSIAN_FILTER:

					// process[3] and process[4] are the kernel size and sigma, as the native
					// signature names them.
					gaussianFilterJni( getTargetPixels( context, process[1], width, height ),
											getTargetPixels( context, process[2], width, height ), process[3], process[4], width, height );
					break;

				case PROCESS_CREATE_EDGE:

					laplacianFilterJni( getTargetPixels( context, process[1], width, height ),
											getTargetPixels( context, process[2], width, height ), width, height );
					break;

				case PROCESS_CREATE_TOON:

					toonRenderingJni( getTargetPixels( context, process[1], width, height ),
											getTargetPixels( context, process[2], width, height ), width, height );
					break;
			}
		}

		// Portrait frames convert dest into work and return that. Landscape frames return dest
		// unchanged.
		if( orietation == FrameSet.ORIENTATION_PORTRAIT ) {

			landscape2PortraitJni( workPixels, destPixels, width, height );

			// workPixels is the same length as pix, so the copy covers the whole result.
			System.arraycopy( workPixels, 0, pix, 0, pix.length );

		} else {

			System.arraycopy( destPixels, 0, pix, 0, pix.length );

		}

		// Clearing the fields lets the buffers be collected between calls. Until the next
		// processing call, getTargetPixels would return null for DEST, PICTURE and WORK.
		destPixels = null;
		picturePixels = null;
		workPixels = null;

		return pix;
	}

	/**
	 * Maps a target code to the pixel array a step should use. DEST, PICTURE and WORK return the
	 * shared per-call buffers, so writes to them persist into later steps. RESOURCE codes return a
	 * newly decoded array, so anything a step writes into one is not seen by any other step.
	 */
	private int[] getTargetPixels( Context context, int process, int width, int height ) {

		int[] targetPixels;

		switch( process ) {

			case TARGET_PIXELS_DEST: {

				targetPixels = destPixels;
			}
				break;

			case TARGET_PIXELS_PICTURE: {

				targetPixels = picturePixels;
			}
				break;

			// The three resource codes share one path. Subtracting TARGET_PIXELS_RESOURCE_1 turns
			// them into slots 0, 1 and 2 of resources.
			case TARGET_PIXELS_RESOURCE_1:
			case TARGET_PIXELS_RESOURCE_2:
			case TARGET_PIXELS_RESOURCE_3: {

				BitmapFactory.Options opts = new BitmapFactory.Options();

				// inScaled false keeps the drawable at its stored pixel size instead of scaling it
				// for screen density, so its stored size is what must line up with the buffer.
				opts.inScaled = false;

				// Every resource lookup allocates a new width * height array. The shown frames
				// decode resource 1 once per processing call.
				targetPixels = new int[width * height];

				// For example, TARGET_PIXELS_RESOURCE_2, code 3, minus 2 reads resources[1].
				Bitmap resource = BitmapFactory.decodeResource( context.getResources(), this.resources[process - TARGET_PIXELS_RESOURCE_1], opts );

				Matrix matrix = new Matrix();

				// A 270-degree rotation swaps the bitmap's width and height. A drawable stored 480
				// wide by 640 high becomes 640 by 480, matching a landscape buffer of that size.
				matrix.postRotate( 270 );

				Bitmap bmpDest = Bitmap.createBitmap( resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true );

				// Reads the top-left width x height region with stride width. If the rotated
				// bitmap is smaller in either dimension, getPixels throws
				// IllegalArgumentException.
				bmpDest.getPixels( targetPixels, 0, width, 0, 0, width, height );

				// The decoded source is recycled once its rotated copy holds the pixels that were
				// read.
				resource.recycle();
			}
				break;

			case TARGET_PIXELS_WORK: {

				targetPixels = workPixels;
			}
				break;

			// An unknown code yields null, and that null is then passed to the native routine as a
			// buffer.
			default: {

				targetPixels = null;
			}
				break;
		}

		return targetPixels;
	}

}
