/*
 * Holds string constants for XML element names and request action values, plus four integer type
 * codes and a charset name, so code that builds or reads messages shares one spelling. The class
 * has no state and no methods. Each member is a compile-time constant, so Java copies its value
 * into every class that uses it, and changing a value means rebuilding those classes.
 */
package net.wellenia.m2tv.util.xml;

/**
 * @ClassName: XmlTags
 * @Description: xml节点常量
 * 
 */
public class XmlTags {
	/**
	 * Root element names. XML name matching is case sensitive, so the capital first letter is part
	 * of each name.
	 */
	public static final String REQUEST = "Request";
	public static final String RESPONSE = "Response";

	/**
	 * Element names for the header section. Only the string value appears in markup; the mixed
	 * styles of the Java field names have no effect on it.
	 */
	public static final String HEADER = "Header";
	public static final String TransId = "TransId";
	public static final String CId = "CId";
	public static final String Action = "Action";
	public static final String UVer = "UVer";
	public static final String TestFlag = "TestFlag";

	/**
	 * Action values for requests. Field and value can differ: RequestProtocol_Login holds
	 * "LogonAuth" and RequestProtocol_GetSearch holds "Search". Match traffic against the value,
	 * not the field name.
	 */
	public static final String RequestProtocol_Login = "LogonAuth";
	public static final String RequestProtocol_GetContent = "GetContent";
	public static final String RequestProtocol_GetCombo = "GetCombo";
	public static final String RequestProtocol_GetSearch = "Search";
	public static final String RequestProtocol_GetPlayURL = "GetPlayURL";
	public static final String RequestProtocol_GetContentInfo = "GetContentInfo";
	public static final String RequestProtocol_GetQuerylivedetail = "Querylivedetail";
	public static final String RequestProtocol_GetQueryKeyword = "QueryKeyword";
	public static final String RequestProtocol_UpdateSubscribe = "Subscribe";
	public static final String RequestProtocol_GetSubCatalogList = "SubContentList";
	/**
	 * These two values join two action names with a hyphen into one string. They are plain
	 * constants, and nothing in this class splits them apart again.
	 */
	public static final String RequestProtocol_GetContentList_Combine = "Content-GetContentList";
	public static final String RequestProtocol_GetQuerylivedetail_Combine = "Querylivedetail-ContentInfo";
	public static final String RequestProtocol_Get_EPG = "GetEPG";
	public static final String RequestProtocol_GetTime = "GetTime";

	/**
	 * Element names used in the body section of a message.
	 */
	public static final String BODY = "Body";
	public static final String Artist = "Artist";
	public static final String CName = "CName";
	public static final String Name = "Name";
	public static final String TimeLen = "TimeLen";
	public static final String Desc = "Desc";
	public static final String Director = "Director";
	public static final String Img = "Img";
	public static final String Date = "Date";
	public static final String PlayTimes = "PlayTimes";
	public static final String MovieInfo = "MovieInfo";
	public static final String Type = "Type";
	public static final String Status = "Status";
	public static final String Recommend = "Recommend";
	public static final String RecommendList = "RecommendList";
	public static final String Tips = "Tips";
	public static final String Size = "Size";

	public static final String KeyList = "KeyList";
	public static final String Key = "Key";

	public static final String CntList = "CntList";
	public static final String PTotal = "PTotal";
	public static final String PSize = "PSize";
	public static final String Cnt = "Cnt";
	public static final String CntId = "CntId";
	public static final String CntName = "CntName";
	/**
	 * The field is named FatherId but its value is "FatherCId"; only the value matches the markup.
	 */
	public static final String FatherId = "FatherCId";

	public static final String Url = "Url";
	public static final String ClickNum = "ClickNum";
	/**
	 * KEY holds lower-case "key", while Key above holds "Key". Because XML names are case
	 * sensitive, the two never match the same element.
	 */
	public static final String KEY = "key";
	public static final String BeginTime = "BeginTime";
	public static final String EndTime = "EndTime";

	public static final String Catalog = "Catalog";

	public static final String CntType = "CntType";
	public static final String Publish = "Publish";

	public static final String Combo = "Combo";
	public static final String ComboList = "ComboList";
	public static final String ProductList = "ProductList";
	public static final String Product = "Product";
	public static final String ProductId = "ProductId";
	public static final String ExpireDate = "ExpireDate";

	public static final String Content = "Content";
	public static final String ContentId = "ContentId";
	public static final String Title = "Title";
	public static final String PlayUrl = "PlayUrl";
	public static final String ServerTimes = "ServerTimes";
	public static final String PName = "PName";
	public static final String SvrType = "SvrType";
	public static final String Zone = "Zone";

	public static final String CatalogId = "CatalogId";
	public static final String CatalogName = "CatalogName";
	public static final String SubCatalogSize = "SubCatalogSize";
	public static final String CatalogList = "CatalogList";
	public static final String SubCatalog = "SubCatalog";
	public static final String SubCatalogId = "SubCatalogId";
	public static final String SubCatalogName = "SubCatalogName";
	public static final String SubCatalogList = "SubCatalogList";

	public static final String ETime = "ETime";
	public static final String STime = "STime";
	public static final String ContentList = "ContentList";
	public static final String PId = "PId";
	public static final String ChargeInfo = "ChargeInfo";
	public static final String ChargeType = "ChargeType";
	/**
	 * PID differs from PId only in letter case. Like KEY and Key, the two name different elements.
	 */
	public static final String PID = "PID";
	public static final String DateTime = "DateTime";
	public static final String ShiftTime = "ShiftTime";

	public static final String Ver = "Ver";
	public static final String Ret = "Ret";
	public static final String UpdTime = "UpdTime";
	public static final String ImgUrl = "ImgUrl";

	public static final String Page = "Page";

	public static final String FilterType = "FilterType";

	public static final String ChannelId = "ChannelId";

	public static final String IsLeaf = "IsLeaf";
	public static final String PgName = "PgName";
	public static final String CollectionCount = "CollectionCount";

	/**
	 * These are integer codes, not tag names: four consecutive values from 1001 to 1004.
	 */
	public static final int iType_HomePage_AD = 1001;
	public static final int iType_HomePage_SpecialTopic = 1002;
	public static final int iType_HomePage_MoreItems = 1003;
	public static final int iType_HomePage_Details = 1004;

	public static final String ADList = "ADList";
	public static final String AD = "AD";
	public static final String ADId = "ADId";
	public static final String ADType = "ADType";
	public static final String ADcontentId = "ADcontentId";
	public static final String ADUrl = "ADUrl";
	public static final String ADSite = "ADSite";

	public static final String PStatus = "PStatus";

	public static final String ImgId = "ImgId";

	/**
	 * A charset name rather than an element. Java charset lookup ignores case, so lower-case
	 * "utf-8" resolves to the standard UTF-8 charset.
	 */
	public static final String UTF8 = "utf-8";

	public static final String Provision = "Provision";
	public static final String Id = "Id";
	public static final String ProvisionType = "ProvisionType";
	public static final String Session = "Session";
	
	public static final String Client = "Client";
	
	public static final String Update = "Update";
	/**
	 * The field is DemandGifts but the value is "Demandgifts" with a lower-case g; matching must
	 * use the value's spelling.
	 */
	public static final String DemandGifts="Demandgifts";

}
