/*
 * Validates number strings with whole-string regular expressions.
 */
package com.welnefen.commcom.util.math;

public class VerificationType {

	/** true for an 11-digit mobile number starting with 1 **/
	public boolean CheckCellphone(String number) {
		// matches needs the entire string to fit, so "+8612345678901" or a number with surrounding
		// spaces fails.
		return number.matches("1\\d{10}");
	}

	/** true for a non-empty run of digits **/
	public boolean CheckNumber(String number) {
		return number.matches("\\d+");
	}
}
