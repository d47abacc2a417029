/*
 * Converts a byte count to megabytes, rounded to two decimals.
 */
package com.allatix.market.util;

import java.math.BigDecimal;

public final class SizeConverter {
	
	/**
	 *大小换算
	 *@param size byte大小参数
	 *@return double double大小返回
	 */
	public static double toMegabytes(double size){
		BigDecimal bigDecimal = new BigDecimal(Double.toString(size));
		BigDecimal megabyte = new BigDecimal(Double.toString(1048576));
		// Both values pass through Double.toString into BigDecimal, then the division by 1048576
		// rounds HALF_UP to two places; e.g. 1000000 gives 0.95 and 1572864 gives 1.5.
		return bigDecimal.divide(megabyte, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	// 禁止实例化
	private SizeConverter(){
		
	}
	
}
