package com.nornezo.sendplay;

import com.nornezo.platform.bean.MobileShowItem;

import java.text.SimpleDateFormat;

/**
 * 组合具体的XML 生成具体的XML信息
 *
 */
public class SendPlay {
	/**
	 * 手机数据
	 */
	protected SystemData data;
	/**
	 * 节目信息
	 */
	
	protected MobileShowItem  yidong_ShowItem;
	/**
	 * 具体的XML
	 */
	private StringBuffer sendPlayXML;

	
	/**
	 * 构造方法根据手机数据 跟节目信息 组装 XML
	 * @param data
	 * @param yidong_ShowItem
	 */
	public SendPlay(SystemData data,MobileShowItem  yidong_ShowItem)
	{
		this.data = data;
		this.yidong_ShowItem = yidong_ShowItem;
	}

	
	/**
	 * 整个XML 生成的入口函数
	 * @return
	 */
	public String initXML() {
		sendPlayXML = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sendPlayXML.append(initSendPlayXMLSendPlayInfo());
		sendPlayXML.append(initSendPlayXMLPhone());
		sendPlayXML.append(initSendPlayXMLSoftWare());
		sendPlayXML.append(initSendPlayXMLContent_Play());
		sendPlayXML.append(initSendPlayXMLEnd());
		
		return sendPlayXML.toString();

		
	}
	/**
	 * 生成 </SendPlayInfo> 信息
	 * @return
	 */
	private String initSendPlayXMLEnd() {
		
		String end_str = "</SendPlayInfo>";	
		return end_str;	
	}
	
	/**
	 * 生成 <SendPlayInfo TimeStamp="" SecretCode=""> 信息
	 * @return
	 */
	private String initSendPlayXMLSendPlayInfo() {
		// The timestamp is computed once, so the TimeStamp attribute and the plaintext behind
		// SecretCode always match.
		String timestamp =formatTimeStamp( System.currentTimeMillis());
		// data must be set first. A null data throws here, before any XML is built.
		String secrect =getSecretCode(timestamp, data.getSimCode(), data.getChannelPMCode())	;
		
		String sendPlayInfo_str ="<SendPlayInfo TimeStamp=\"" + timestamp
				+ "\" SecretCode=\""+secrect+"\">";	
		return sendPlayInfo_str;	
	}
	
	/**
	 * 生成 <Phone MNC="" PhoneNo="" Model="" SimCode="" DeviceCode="">  信息
	 * @return
	 */
	protected String initSendPlayXMLPhone() {
		
		// Values are inserted as they are, with no escaping, and a null value appears as the text
		// "null".
		String phone_str = "<Phone MNC=\"" + data.getMnc() + "\" PhoneNo=\""
				+ data.getPhone() + "\" Model=\"" + data.getModel()
				+ "\"" + " SimCode=\"" + data.getSimCode()
				+ "\" DeviceCode=\"" + data.getDeviceCode()
				+ "\">" + "</Phone>";
		return phone_str;
	}
/**
 * 生成 <SoftWare ChannelGWCode="" ChannelPMCode="" Version="" OSVersion="">信息
 * @return
 */
	protected String initSendPlayXMLSoftWare() {
		String software_str = "<SoftWare ChannelGWCode=\""
				+ data.getChannelGWCode() + "\" ChannelPMCode=\""
				+ data.getChannelPMCode() + "\" Version="
				+ "\"" + data.getVersion()
				+ "\" OSVersion=\"" + data.getOsVersion()
				+ "\">" + "</SoftWare>";
		
		return software_str;
	}
	/***
	 * 生产 <Content URL="" ColumnCode="" ColumnName=""
	 * ColumnLevel="" ParentCode="" ContentCode=""
	 * ContentName="" CpId=""> </Content>
	 * <Play URL="" StartTime="" EndTime=""
	 * Duration="" Percent="" Flow="" PlayType=""
	 * Cost="">
	 * </Play>
	 * @return
	 */
	private String initSendPlayXMLContent_Play()
	{
		
		return initSendPlayXMLContent()+initSendPlayXMLPlay();

	}
	/***
	 * 生产 <Content URL="" ColumnCode="" ColumnName=""
	 * ColumnLevel="" ParentCode="" ContentCode=""
	 * ContentName="" CpId=""> </Content> 
	 * @return
	 */
	private String initSendPlayXMLContent() {
		// Only & is escaped, and only in the URL attribute. ColumnCode, ColumnName, ColumnLevel,
		// ParentCode and CpId are always sent empty.
		String content_str="<Content URL=\"" + yidong_ShowItem.getDesHref().replace("&", "&amp;")
				+ "\" ColumnCode=\"" + ""					
				+ "\" ColumnName=\"" + ""						
				+ "\" ColumnLevel=\"" + ""
				+ "\" ParentCode=\"" + ""
				+ "\" ContentCode=\"" +yidong_ShowItem.getCid()						
				+ "\" ContentName=\"" + yidong_ShowItem.getTitle() 		
				+ "\" CpId=\"" + ""						
				+ "\">" + "</Content>" ;
		
		return content_str;
	}
	/***
	 * 生产
	 * <Play URL="" StartTime="" EndTime=""
	 * Duration="" Percent="" Flow="" PlayType=""
	 * Cost="">
	 * </Play>
	 * @return
	 */
	private String initSendPlayXMLPlay() {
		// PlayType carries two spaces before it, which XML accepts. The time, duration, percent
		// and flow attributes are always empty.
		String play_str="<Play URL=\""+ yidong_ShowItem.getPlayLoad().replace("&", "&amp;")
				+"\" StartTime=\""+""
				+"\" EndTime=\""+ ""
				+"\" Duration=\""+ ""
				+"\" Percent=\""+""
				+"\" Flow=\""+ ""
				+"\"  PlayType=\""+ yidong_ShowItem.getPlayType() 
				+"\" Cost=\"" + yidong_ShowItem.getCost()
				+"\">"+"</Play>" ;
		
		return play_str;
	}
	/**
	 * 生成 SecretCode  由时间戳，SimCode，ChannelPMCode构成
	 * @param timestamp
	 * @param simCode
	 * @param channelPMCode
	 * @return
	 */
	protected String getSecretCode(String timestamp, String simCode,
			String channelPMCode) {
		// The plaintext is logged to stdout before it is encrypted.
		System.out.println(timestamp + "," + simCode + "," + channelPMCode);

		// The plaintext has the form "timestamp,simCode,channelPMCode", for example a 14-digit
		// stamp, then the SIM code, then the channel code, joined by commas.
		return DesEde.base64Encrypt(timestamp + "," + simCode + ","
				+ channelPMCode);
	}
	/**
	 * 生成时间戳 （年月日时分秒）
	 * @param timeInMillis
	 * @return
	 */
	String formatTimeStamp(long timeInMillis) {
		// yyyyMMddHHmmss gives 14 digits in the device's default time zone, with a 24-hour clock,
		// so 3:05:09 pm ends in 150509. A new formatter is made per call because SimpleDateFormat
		// is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(timeInMillis);
	}

	public MobileShowItem getYidong_ShowItem() {
		return yidong_ShowItem;
	}


	public SystemData getData() {
		return data;
	}


	public void setData(SystemData data) {
		this.data = data;
	}


	public StringBuffer getSendPlayXML() {
		return sendPlayXML;
	}


	public void setSendPlayXML(StringBuffer sendPlayXML) {
		this.sendPlayXML = sendPlayXML;
	}


	public void setYidong_ShowItem(MobileShowItem yidong_ShowItem) {
		this.yidong_ShowItem = yidong_ShowItem;
	}
	
}
