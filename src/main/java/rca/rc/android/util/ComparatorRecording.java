/*
 * Orders RecordingDO objects by letter, then by title when the letters match; any other argument
 * type throws ClassCastException.
 */
package rca.rc.android.util;

import java.util.Comparator;

import rca.rc.android.model.RecordingDO;

public class ComparatorRecording implements Comparator<Object> {
	@Override
	public int compare(Object object1, Object object2) {
		RecordingDO tmp0 = (RecordingDO) object1;
		RecordingDO tmp1 = (RecordingDO) object2;
		int flag = tmp0.letter.compareTo(tmp1.letter);	
		if (flag==0){
			return tmp0.title.compareTo(tmp1.title);
		}else{
			return flag;
		}
	}
}
