/*
 * Reads, inserts, deletes and selects APN rows through the Android telephony carriers content
 * provider, and sorts rows by their apn value against fixed templates. readAPN copies every cursor
 * row into a DataInterfaceList, and compareApn with getConditional then ranks a row as 3gwap (0),
 * 3gnet (1) or neither (-1). The connection type given to the constructor decides which match
 * counts: with type 2 only 3gwap is accepted, and with any other type both are. getDefaultType and
 * is3GWAP store their list in mDataInterfaceList, which get3GPID later scans, so one of them must
 * run first.
 */
package com.welderen.softclient.engine.util.http;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.welderen.softclient.engine.util.container.DataEntity;
import com.welderen.softclient.engine.util.container.DataInterface;
import com.welderen.softclient.engine.util.container.DataInterfaceList;

public class ApnSetting
{
	/**
	 * URI for all APN rows; queries, inserts and the delete in deleteApn go through it.
	 */
	private final String URI_ALL_APN = "content://telephony/carriers";
	
	/**
	 * URI of the preferred-APN entry: reading it yields the currently selected row, and updating
	 * its apn_id column changes the selection.
	 */
	private final String URI_CURRENT_APN = "content://telephony/carriers/preferapn";
	
	private final int APN_TYPE_3GWAP = 0;
	
	private final int APN_TYPE_3GNET = 1;
	
	/**
	 * Template rows that addAPN inserts with all their columns; compareApn looks only at their apn
	 * values.
	 */
	private final DataInterface apnWapData = DataEntity.newInstance().put("name", "中国联通3GWAP设置").put("apn", "3gwap").put("mcc", "460").put("mnc", "01").put("numeric", "46001").put("proxy", "10.0.0.172").put("port", "80").put("type", "default");
	
	private final DataInterface apnNetData = DataEntity.newInstance().put("name", "中国联通3GNET设置").put("apn", "3gnet").put("mcc", "460").put("mnc", "01").put("numeric", "46001").put("type", "default");
	
	/**
	 * Shares the apn "3gwap" with apnWapData, so compareApn ranks it 0 too; callers tell it apart
	 * by its "mms" type.
	 */
	private final DataInterface apnMsgData = DataEntity.newInstance().put("name", "中国联通3G彩信设置").put("apn", "3gwap").put("mcc", "460").put("mnc", "01").put("numeric", "46001").put("mmsproxy", "10.0.0.172").put("mmsport", "mmsport").put("proxy", "10.0.0.172").put("port", "80").put("type", "mms").put("mmsc", "http://mmsc.myuni.com.cn");
	
	private final String ID = "_id";
	
	/**
	 * Last list read by getDefaultType or is3GWAP; get3GPID scans it, and it stays null until one
	 * of those has run.
	 */
	private DataInterfaceList mDataInterfaceList = null;
	
	/**
	 * Holds the three templates once addAPN has run; getAllType returns it, and returns null
	 * before that.
	 */
	private DataInterfaceList dataInterfaceList = null;
	
	private Context mContext = null;
	
	/**
	 * The value 2 matches HttpEngine.CONNECT_TYPE_3GWAP and limits the accepted APNs to 3gwap; any
	 * other value accepts 3gwap and 3gnet.
	 */
	private int mConnectType = 0;
	
	public String STR_3GWAP = "3gwap";
	
	public String STR_3GNET = "3gnet";
	
	public ApnSetting(Context context, int conntype)
	{
		mContext = context;
		mConnectType = conntype;
	}
	
	public DataInterfaceList getDefaultType()
	{
		mDataInterfaceList = DataInterfaceList.getRootNode(DataEntity.newInstance("apn"));
		
		readAPN(mDataInterfaceList, URI_ALL_APN);
		
		return mDataInterfaceList;
	}
	
	public DataInterfaceList getAllType()
	{
		return dataInterfaceList;
	}
	
	public boolean is3GWAP()
	{
		mDataInterfaceList = DataInterfaceList.getRootNode(DataEntity.newInstance("apn"));
		
		readAPN(mDataInterfaceList, URI_CURRENT_APN);
		
		DataInterface dataEntity = null;
		
		// The entry at index 1 is checked only when the list holds exactly two entries; any other
		// size passes null, which compareApn ranks -1, so the result is false.
		if (mDataInterfaceList.size() == 2)
		{
			dataEntity = mDataInterfaceList.get(1);
		}
		
		int compareresult = compareApn(dataEntity);
		
		// Example: a preferred apn of 3gnet ranks 1, so the result is true for type 0 or 1 but
		// false for type 2; no match (-1) gives false for any type.
		return compareresult >= 0 ? (2 != mConnectType ? true : compareresult == 0) : false;
	}
	
	/**
	 * Returns the _id of the first non-mms 3gwap row in the list last read by getDefaultType or
	 * is3GWAP, or null if there is none.
	 */
	public String get3GPID()
	{
		for (int i = 0; i < mDataInterfaceList.size(); i++)
		{
			DataInterface data = mDataInterfaceList.get(i);
			
			if (compareApn(data) == 0 && !"mms".equals(data.getString("type")))
			{
				return data.getString(ID);
			}
		}
		
		return null;
	}
	
	public DataInterfaceList getAllApn()
	{
		DataInterfaceList reslist = new DataInterfaceList();
		
		reslist = DataInterfaceList.getRootNode(DataEntity.newInstance("apn"));
		
		readAPN(reslist, URI_ALL_APN);
		
		return reslist;
	}
	
	/**
	 * Same search as get3GPID, but over a fresh read of all APN rows, so it needs no earlier call.
	 */
	public String get3GWapApn()
	{
		DataInterfaceList dataslist = getAllApn();
		
		for (int i = 0; i < dataslist.size(); i++)
		{
			DataInterface data = dataslist.get(i);
			
			if (compareApn(data) == 0 && !"mms".equals(data.getString("type")))
			{
				return data.getString(ID);
			}
		}
		
		return null;
	}
	
	public boolean isDefault3GWap()
	{
		Log.i("isDefault3GWap", "................");
		
		// This local list shadows the field, so unlike is3GWAP this check leaves
		// mDataInterfaceList unchanged.
		DataInterfaceList mDataInterfaceList = DataInterfaceList.getRootNode(DataEntity.newInstance("apn"));
		
		readAPN(mDataInterfaceList, URI_CURRENT_APN);
		
		DataInterface d = null;
		
		if (mDataInterfaceList.size() == 2)
		{
			d = mDataInterfaceList.get(1);
		}
		
		int compareresult = compareApn(d);
		
		return compareresult >= 0 ? (2 != mConnectType ? true : compareresult == 0) : false;
	}
	
	private int compareApn(DataInterface dataInterface)
	{
		// 3gwap is tested before 3gnet, so a row ranks 0 whenever its apn equals "3gwap", whatever
		// its type.
		if (dataInterface != null)
		{
			if (getConditional(apnWapData, dataInterface))
			{
				return 0;
			}
			else if (getConditional(apnNetData, dataInterface))
			{
				return 1;
			}
		}
		
		return -1;
	}
	
	private boolean getConditional(DataInterface originalData, DataInterface compareData)
	{
		String orignalAPN = originalData.getString("apn");
		String compareAPN = compareData.getString("apn");
		
		// A row without an apn column gives null here, and equals() treats that as no match.
		return orignalAPN.equals(compareAPN);
	}
	
	private void readAPN(DataInterfaceList dataInterfaceList, String uriString)
	{
		Uri uri = Uri.parse(uriString);
		
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		
		try
		{
			if (cursor != null)
			{
				String names[] = cursor.getColumnNames();
				
				cursor.moveToFirst();
				
				while (!cursor.isAfterLast())
				{
					// Each cursor row gets its own entity from the list; only non-null columns are
					// copied, so an absent value stays absent rather than being stored as null.
					DataInterface dataInterface = dataInterfaceList.getDataEntity();
					
					for (String name : names)
					{
						String value = cursor.getString(cursor.getColumnIndex(name));
						
						if (value != null)
						{
							dataInterface.put(name, cursor.getString(cursor.getColumnIndex(name)));
						}
					}
					
					cursor.moveToNext();
				}
			}
		}
		catch (Exception e)
		{
			// 读取失败时保留已读取的数据
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}
	
	public void setAPN(String id)
	{
		System.out.println(" Set the default apn :" + id + " !!!");
		ContentResolver cr = mContext.getContentResolver();
		
		ContentValues values = new ContentValues();
		
		// apn_id takes the _id of a row in the carriers table; writing it to the preferred-APN URI
		// makes that row the selected APN.
		values.put("apn_id", id);
		
		cr.update(Uri.parse("content://telephony/carriers/preferapn"), values, null, null);
	}
	
	public String addAPN()
	{
		String id = null;
		
		dataInterfaceList = new DataInterfaceList();
		
		dataInterfaceList.add(apnWapData);
		
		dataInterfaceList.add(apnNetData);
		
		dataInterfaceList.add(apnMsgData);
		
		System.out.println(" Add APN !!!");
		
		ContentResolver resolver = mContext.getContentResolver();
		
		for (DataInterface apnData : dataInterfaceList)
		{
			Cursor c = null;

			Uri newRow = resolver.insert(Uri.parse(URI_ALL_APN), apnData.toContentValues());
			
			if (newRow != null)
			{
				// Picks the row whose id is returned: the 3gwap template with type 2, otherwise
				// the 3gnet one; the mms template is skipped even though its apn is 3gwap.
				if (!"mms".equals(apnData.get("type")) && ((2 == mConnectType && apnData.get("apn").equals("3gwap")) || (2 != mConnectType && apnData.get("apn").equals("3gnet"))))
				{
					c = resolver.query(newRow, null, null, null, null);
					
					int idIndex = c.getColumnIndex(ID);
					
					c.moveToFirst();
					
					// The new row's _id is read as a short and returned as text, so 5 becomes "5".
					id = String.valueOf(c.getShort(idIndex));
				}
			}
			
			if (c != null)
			{
				c.close();
			}
		}
		
		return id;
	}
	
	public void deleteApn()
	{
		System.out.println(" Delete ALL APN !!!");
		
		ContentResolver resolver = mContext.getContentResolver();
		
		// No selection is given, so every row under the carriers URI is targeted.
		resolver.delete(Uri.parse(URI_ALL_APN), null, null);
	}
	
	public int updateCurrentAPN(String newApn)
	{
		int res = 0;
		
		ContentResolver resolver = mContext.getContentResolver();
		
		Cursor cursor = null;
		
		// The apn is lowercased before matching, so "3GNET" looks up rows stored as "3gnet"; only
		// rows flagged current = 1 qualify.
		cursor = resolver.query(Uri.parse(URI_ALL_APN), null, " apn = ? and current = 1", new String[] { newApn.toLowerCase() }, null);
		
		String apnId = null;
		if (cursor != null && cursor.moveToFirst())
		{
			apnId = cursor.getString(cursor.getColumnIndex("_id"));
			
		}
		
		if (cursor != null)
		{
			cursor.close();
		}
		
		// Returns 1 only when a matching row was found and set as preferred; otherwise nothing is
		// written and 0 is returned.
		if (apnId != null)
		{
			final String RESOLVER_URL = "content://telephony/carriers/preferapn";
			ContentValues values = new ContentValues();
			values.put("apn_id", apnId);
			resolver.update(Uri.parse(RESOLVER_URL), values, null, null);
			res = 1;
		}
		
		return res;
	}
	
	public void setDefaultApn(DataInterfaceList datalist)
	{
		String id = null;
		
		ContentResolver resolver = mContext.getContentResolver();
		
		for (DataInterface apnData : datalist)
		{
			Cursor c = null;
			
			// Null or empty entries are skipped, so no blank row is inserted.
			if (apnData != null && apnData.getSize() > 0)
			{
				Uri newRow = resolver.insert(Uri.parse(URI_ALL_APN), apnData.toContentValues());
				
				if (newRow != null)
				{
					// When several 3gnet entries are inserted, the id of the last one is selected;
					// when there are none, setAPN gets null.
					if (apnData.get("apn").equals("3gnet"))
					{
						c = resolver.query(newRow, null, null, null, null);
						
						int idIndex = c.getColumnIndex(ID);
						
						c.moveToFirst();
						
						id = String.valueOf(c.getShort(idIndex));
					}
				}
				
				if (c != null)
				{
					c.close();
				}
			}
		}
		
		setAPN(id);
	}
}
