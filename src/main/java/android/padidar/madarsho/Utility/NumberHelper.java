/*
 * Turns an integer into display text: 1 through 10 map to fixed Persian words, and any other
 * value, including 0 and negatives, falls back to its digits, e.g. 11 returns "11".
 */
package android.padidar.madarsho.Utility;

public class NumberHelper {

	public static String getFarsiNumberString(int number) {

		String stringToReturn = String.valueOf(number);

		switch(number){
			case 1:
				stringToReturn = "اول";
				break;
			case 2:
				stringToReturn = "دوم";
				break;
			case 3:
				stringToReturn = "سوم";
				break;
			case 4:
				stringToReturn = "چهارم";
				break;
			case 5:
				stringToReturn = "پنجم";
				break;
			case 6:
				stringToReturn = "ششم";
				break;
			case 7:
				stringToReturn = "هفتم";
				break;
			case 8:
				stringToReturn = "هشتم";
				break;
			case 9:
				stringToReturn = "نهم";
				break;
			case 10:
				stringToReturn = "دهم";
				break;
			default:
				break;
		}

		return stringToReturn;
	}
}
