/*
 * Holds the integer identifier for each screen the app can navigate to, plus a small pair type
 * that binds one identifier to an activity class name. PanelManage builds its lookup table from
 * these pairs. Each screen reports its identifier through Panel.getPanelID, so the values must
 * stay distinct.
 */
package rca.rc.android.panel;

public class PanelInfo {
	
	public static final int ID_Main		        = 1;
	public static final int ID_LivePlay         = 2; // TV直播
	public static final int ID_Capture          = 3; // TV 二维码扫描
	public static final int ID_StbIdentify      = 4;
	public static final int ID_StbBind          = 5;
	public static final int ID_WaterFALL        = 6; // TV回看，点播
	public static final int ID_DibbleDetail     = 7; // 节目详情
	public static final int ID_ActorDetail      = 8;
	public static final int ID_ChangeNick       = 9;
	public static final int ID_RecorderManager  = 10;
	public static final int ID_Setting          = 11; // 设置
	public static final int ID_StbManager       = 12; // 机顶盒管理
	public static final int ID_CloudBind        = 13;
	public static final int ID_StbUser          = 14;

	public static final int ID_Recording 	    = 15; // 录制预览
	public static final int ID_RecordingItems  = 16; // 录制管理
	
	public static final int ID_ChooseCity      = 17;
	public static final int ID_ChooseDistrict  = 18;
	
	public static final int ID_HuoYanCode      = 19;
	
	/**
	 * Numbered 36 but declared here, so the values do not follow declaration order; they only need
	 * to stay distinct.
	 */
	public static final int ID_WangtingCapture	= 36;//二维码扫描
	
	public static final int ID_VideoPlayer      = 20; 
	
	public static final int ID_UapRegister     = 21; // 用户注册
	public static final int ID_AlbumList       = 22;
	public static final int ID_AlbumGrid       = 23;
	public static final int ID_MyFav           = 24;
	public static final int ID_MySpace         = 25;
	public static final int ID_MyAlbum         = 26;
	public static final int ID_MyAlbumCate     = 27;
	public static final int ID_GetPasswd       = 28;
	public static final int ID_DibbleDetailMore= 29;
	public static final int ID_UapForgetPwd    = 30;
	public static final int ID_Record           = 31;
	public static final int ID_ReWebView        = 32;
	public static final int ID_AlbumVideo      = 33; // 专辑详情界面
	public static final int ID_LiveWeb          = 34; // 底层浏览器              
	public static final int ID_Control          = 35; // 电视控制
	
	public static final int ID_LIVE_PLAY      = 37; // 播放界面

	/**
	 * panelid is the key that PanelManage.GetClassName matches on. panelname is passed to
	 * Class.forName, so it must be a fully qualified class name.
	 */
	public int panelid;
	public String panelname;
	public PanelInfo(int key,String value){
		panelid = key;
		panelname = value;		
	}
}
