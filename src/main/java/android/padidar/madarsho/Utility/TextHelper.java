package android.padidar.madarsho.Utility;

import android.content.Context;
import android.padidar.madarsho.R;

public class TextHelper {

	/**
	 * 4 through 9 come from string resources and follow the app locale; any other value, e.g. 3,
	 * returns its digits.
	 */
	public static String getNumberString(Context context, int number) {

		String stringToReturn;

		switch(number){
			case 4:
				stringToReturn = context.getResources().getString(R.string.fourth);
				break;
			case 5:
				stringToReturn = context.getResources().getString(R.string.fifth);
				break;
			case 6:
				stringToReturn = context.getResources().getString(R.string.sixth);
				break;
			case 7:
				stringToReturn = context.getResources().getString(R.string.seventh);
				break;
			case 8:
				stringToReturn = context.getResources().getString(R.string.eighth);
				break;
			case 9:
				stringToReturn = context.getResources().getString(R.string.ninth);
				break;
			default:
				stringToReturn = String.valueOf(number);
				break;
		}

		return stringToReturn;
	}

	public static String unicodeToText(String string){
		String result = "";
		string = string.replace("[", "");
		string = string.replace("]", "");
		string = string.replace(".", "");
		string = string.replace("\"", "");
		string = string.replace("\n", "");

		String[] strs = string.split(" ");

		for(String s : strs){
			s = s.replace("\\", "");
			String[] items = s.split("u");
			for(int itr = 1; itr < items.length; itr++){
				int value = Integer.parseInt(items[itr], 16);
				result += (char)value;
			}
			result += " ";
		}
		return result;
	}

}
