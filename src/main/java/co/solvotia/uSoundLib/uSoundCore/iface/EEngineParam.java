/*
 * Names the integer codes for engine settings: global engine fields, processor blocks, equalizer
 * bands and the settings inside each, with getValue returning the code. Processor codes are
 * multiples of 0x1000, band codes are multiples of 0x10 up to 0xD0, and most setting codes stay
 * below 0x10, so the groups fill separate hex digits.
 */
package co.solvotia.uSoundLib.uSoundCore.iface;

import androidx.annotation.Keep;

/**
 * Parameters that control the runtime execution of the engine.
 */
@Keep
public enum
EEngineParam
{
	// globals
	ENGINE( 0x1000 ),
	/**
	 * Codes repeat across groups: ENG_BYPASS, EQU_BYPASS and COM_BYPASS are all 0, so a raw value
	 * alone does not identify a constant.
	 */
	ENG_BYPASS( 0 ),
	ENG_CHANNELS( 1 ),
	ENG_SAMPLE_RATE( 2 ),
	ENG_BUFFER_SIZE( 3 ),
	ENG_PROCESS_MODE( 4 ),
	ENG_BANDS( 5 ),
	
	// processors
	EQU( 0x2000 ),
	FCT( 0x3000 ),
	LMR( 0x4000 ),
	COM( 0x5000 ),
	EXP( 0x6000 ),
	NGT( 0x8000 ),
	SPC( 0x9000 ),
	TGR( 0xB000 ),
	MSM( 0xD000 ),
	WAV( 0x7000 ),
	PNG( 0xE000 ),
	
	// band parameters
	EQU_BAND_1( 0x10 ),
	EQU_BAND_2( 0x20 ),
	EQU_BAND_3( 0x30 ),
	EQU_BAND_4( 0x40 ),
	EQU_BAND_5( 0x50 ),
	EQU_BAND_6( 0x60 ),
	EQU_BAND_7( 0x70 ),
	EQU_BAND_8( 0x80 ),
	EQU_BAND_9( 0x90 ),
	EQU_BAND_10( 0xA0 ),
	EQU_BAND_11( 0xB0 ),
	EQU_BAND_12( 0xC0 ),
	EQU_BAND_13( 0xD0 ),
	
	// shared by all processors
	EQU_BYPASS( 0x00 ),
	EQU_IN_GAIN( 0x01 ),
	EQU_OUT_GAIN( 0x02 ),
	
	// per-band parameters
	EQU_FILTER_FREQ( 0x01 ),
	EQU_LEFT_GAIN( 0x02 ),
	EQU_RIGHT_GAIN( 0x03 ),
	EQU_FILTER_Q_PARAM( 0x04 ),
	EQU_FILTER_TYPE( 0x05 ),
	EQU_FILTER_ENABLED( 0x06 ),
	EQU_NUM_BANDS( 0x07 ),
	EQU_BOOST_VOLUME( 0x08 ),
	EQU_LEFT_CHANNEL_GAIN(0x09),
	EQU_RIGHT_CHANNEL_GAIN(0x0a),
	/**
	 * These three use the 0x100 digit, outside both the band range and the per-setting range.
	 */
	EQU_SMOOTH_CHANGE(0x100),
	EQU_MAX_TUNING(0x200),
	EQU_MIN_TUNING(0x300),
	
	COM_BYPASS( 0x00 ),
	COM_ATTACK( 0x01 ),
	COM_RELEASE( 0x02 ),
	COM_THRESHOLD( 0x03 ),
	COM_RATIO( 0x04 ),
	
	EXP_BYPASS( 0x00 ),
	EXP_ATTACK( 0x01 ),
	EXP_RELEASE( 0x02 ),
	EXP_THRESHOLD( 0x03 ),
	EXP_RATIO( 0x04 ),
	
	FCT_LOWPASS( 0x10 ),
	FCT_HIGHPASS( 0x20 ),
	FCT_BYPASS( 0x00 ),
	FCT_FILTER_FREQ( 0x01 ),
	FCT_LEFT_GAIN( 0x02 ),
	FCT_RIGHT_GAIN( 0x03 ),
	FCT_FILTER_Q_PARAM( 0x04 ),
	FCT_FILTER_TYPE( 0x05 ),
	FCT_FILTER_ENABLED( 0x06 ),
	
	LMR_BYPASS( 0x00 ),
	LMR_ATTACK( 0x01 ),
	LMR_RELEASE( 0x02 ),
	LMR_THRESHOLD( 0x03 ),
	LMR_RATIO( 0x04 ),
	
	MSM_BYPASS( 0x00 ),
	MSM_SIDE_FACTOR( 0x01 ),
	MSM_MID_FACTOR( 0x02 ),
	
	WR_BYPASS( 0x00 ),
	PN_BYPASS( 0x00 ),
	
	NGT_BYPASS( 0x00 ),
	NGT_ATTACK( 0x01 ),
	NGT_DECAY( 0x02 ),
	NGT_THRESHOLD( 0x03 ),
	
	/**
	 * SPC_BYPASS, SPC_TYPE_CHANGE and SPC_WINDOW share the values 0x30 to 0x50 with EQU_BAND_3 to
	 * EQU_BAND_5.
	 */
	SPC_BYPASS(0x30),
	SPC_TYPE_CHANGE(0x40),
	SPC_WINDOW(0x50),
	SPC_RMS_PEAK(0x01),
	SPC_SPECTRUM_MAX(0x02),
	SPC_AVERAGES_MAX(0x03),
	SPC_SPECTRUM_MAX_INDEX(0x04),
	SPC_AVERAGES_MAX_INDEX(0x05),
	SPC_SPECTRUM_MAX_FREQ(0x06),
	SPC_AVERAGES_MAX_FREQ(0x07),
	
	TGR_BYPASS( 0x00 ),
	TGR_FREQ( 0x01 ),
	TGR_GAIN( 0x02 ),
	TGR_PAN( 0x03 );
	
	private final int param;
	
	EEngineParam( final int param ) {
		this.param = param;
	}
	
	/**
	 * Use this rather than ordinal(), because declaration order does not follow the codes; for
	 * example, WAV (0x7000) is declared after MSM (0xD000).
	 */
	public int getValue() {
		return param;
	}
}
