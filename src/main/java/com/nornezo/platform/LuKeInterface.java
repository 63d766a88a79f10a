/*
 * Wraps each server query of the platform in a static method that posts a request body to a
 * caller-given URL and turns the reply into a WasuError status. Every method follows one path: it
 * builds the body with ReqXml (searchMediaList takes it ready-made), posts it through
 * WasuWebUtils.doPost with 10000 ms timeouts, and reads the status code from WasuWebUtils. On a
 * 200 reply with a non-null stream, it hands the stream to an UploadXmlParser method that fills
 * the caller's list or bean. Results come back through those out-parameters, and the return value
 * carries only the status. Any other code, a null stream or any exception becomes a fixed
 * WasuError instead of being thrown.
 */
package com.nornezo.platform;

import com.nornezo.platform.bean.CameraBean;
import com.nornezo.platform.bean.CategroyBean;
import com.nornezo.platform.bean.MediaBean;
import com.nornezo.platform.bean.MediaListBean;
import com.nornezo.platform.bean.SquareList;
import com.nornezo.platform.bean.WasuError;
import com.nornezo.platform.contenttransfer.UploadXmlParser;
import com.nornezo.platform.httpconnect.WasuWebUtils;
import com.nornezo.platform.sys.ReqXml;
import com.nornezo.platform.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class LuKeInterface {
   
  /**
   * @function 获取服务器活动分类
   * @param  cameraList
   * @param  user_id 登录用户
   * @param  queryStrURL 服务器地址
   * @return WasuError 
   */
  public static WasuError getActivityName(ArrayList<CameraBean> cameraList,String user_id,String queryStrURL){
    WasuError wasuError = null ;
    // session_id holds the request body built for this user, not a session value, and its
    // getBytes() bytes are what gets posted. A null here would make getBytes throw inside the try,
    // which reports the 1002 error.
    String session_id = ReqXml.test_activity_names(user_id);
    String result = "";
    try {   
         // Both timeout arguments are 10000 ms. Any failure thrown from here jumps to the catch
         // before the parser runs, so cameraList is left untouched.
         result = WasuWebUtils.doPost(queryStrURL, "UTF-8", session_id.getBytes(),10000, 10000);
         System.out.println("activity name response="+result);

          InputStream stream = StringUtils.string2inputStream(result);
            // getResponseCode takes no request argument, so it reports state that WasuWebUtils
            // kept from the doPost call above and must be read after that call. Comparing the
            // Integer with 200 unboxes it, so a null code throws and lands in the catch.
            Integer responseCode = WasuWebUtils.getResponseCode();
            if (responseCode == 200 ) {
               if(stream !=null ){
                  // Only a 200 reply with a stream reaches the parser, which fills cameraList and
                  // supplies the returned status itself.
                  wasuError = UploadXmlParser.parseActivityName(stream, cameraList); 
               }else{
                  wasuError = new WasuError(1002,"get activity error!");
               }
                  
            }else{
               // Non-200 replies and the null-stream branch share code 1002 and the same message
               // as the exception path, so callers cannot tell the three apart.
               wasuError = new WasuError(1002,"get activity error!");
            }       
         
    }catch (Exception e) {
       wasuError = new WasuError(1002,"get activity error!");
       e.printStackTrace();
    }
    return wasuError;
  
 }
 
 /**
   * @function 获取服务器活动列表及文件
   * @param  requestPage 查询页
   * @param  squarelist 查询结果
   * @param  user_id 登录用户
   * @param  queryStrURL 服务器地址
   * @return WasuError 
   */
  
  public static WasuError getActivityListAndMedia(int requestPage,SquareList squarelist,String user_id,String queryStrURL){
    WasuError wasuError = null ;
    // The request body carries the requested page number and the user, and the parsed page lands
    // in squarelist.
    String session_id = ReqXml.square_medias(requestPage,user_id);
    String result = "";
    try {   
         result = WasuWebUtils.doPost(queryStrURL, "UTF-8", session_id.getBytes(),10000, 10000);
         System.out.println("activity media response="+result);

          InputStream stream = StringUtils.string2inputStream(result);
            Integer responseCode = WasuWebUtils.getResponseCode();
            if (responseCode == 200 ) {
               if(stream !=null ){
                  // Status handling matches getActivityName: the parser's WasuError is returned
                  // unchanged on success, and every failure maps to 1002.
                  wasuError = UploadXmlParser.parseActivityListAndMedia(stream, squarelist); 
               }else{
                  wasuError = new WasuError(1002,"get activity media error!");
               }
                  
            }else{
               wasuError = new WasuError(1002,"get activity media error!");
            }       
         
    }catch (Exception e) {
       wasuError = new WasuError(1002,"get activity media error!");
       e.printStackTrace();
    }
    return wasuError;
  
 }
 
 /**
   * @function 获取视频列表
   * @param  page 查询页
   *         medialist 查询结果
   *         id 查询分类或活动ID
   *         type 查询类型 1活动 其他为分类
   *         user_id 查询用户
   *         client_id 客户端ID
   *         strQueryUrl 服务器地址
   * @return WasuError 
   */
 public static WasuError queryMediaList(int page,MediaListBean medialist,String id,
                                         int type,String user_id,String client_id,
                                           String strQueryUrl){
    WasuError wasuError = null ;
    String type_name = "activity_id";
    // type selects the request field: 1 sends id as activity_id, and any other value, for example
    // 2, sends it as cate_id.
    if(type==1){
      type_name = "activity_id";
    }else{
      type_name = "cate_id";
    }
    // The page, the chosen field name with id, user_id and client_id go into the request body, and
    // parseMediaList fills medialist on a 200 reply.
    String session_id = ReqXml.req_media_list(page, type_name, id,user_id,client_id);
    String result = "";
    try {   
         result = WasuWebUtils.doPost(strQueryUrl, "UTF-8", session_id.getBytes(),10000, 10000);
         System.out.println("media list response="+result);

          InputStream stream = StringUtils.string2inputStream(result);
            Integer responseCode = WasuWebUtils.getResponseCode();
            if (responseCode == 200 ) {
               if(stream !=null ){
                  wasuError = UploadXmlParser.parseMediaList(stream, medialist);
               }else{
                  wasuError = new WasuError(1002,"query media list error!");
               }
                  
            }else{
               wasuError = new WasuError(1002,"query media list error!");
            }       
         
    }catch (Exception e) {
       wasuError = new WasuError(1002,"query media list error!");
       e.printStackTrace();
    }
    return wasuError;
  }
  
  
  /**
   * @function 获取分类视频节目详情
   * @param  mediaInfo 待查询节目
   *         user_id 查询用户 
   *         strQueryUrl 服务器地址
   * @return WasuError 
   */
  public static WasuError getMediaDetail(MediaBean mediaInfo,String user_id,String strQueryUrl){
    WasuError wasuError = null ;
     // getMedia_id() runs before the try, so a null mediaInfo throws a NullPointerException out of
     // this method instead of returning a WasuError.
     String session_id = ReqXml.media_detail(mediaInfo.getMedia_id(), user_id);  
     String result = "";
    try {   
         result = WasuWebUtils.doPost(strQueryUrl, "UTF-8", session_id.getBytes(),10000, 10000);
         System.out.println("cate media detail response="+result);

          InputStream stream = StringUtils.string2inputStream(result);
            Integer responseCode = WasuWebUtils.getResponseCode();
            if (responseCode == 200 ) {
               if(stream !=null ){
                  // The parser writes the detail fields into the same mediaInfo object that
                  // supplied the id.
                  wasuError = UploadXmlParser.parseMediaDetail(stream, mediaInfo);
               }else{
                  wasuError = new WasuError(1002,"get media detail error!");
               }
                  
            }else{
               wasuError = new WasuError(1002,"get media detail error!");
            }       
         
    }catch (Exception e) {
       wasuError = new WasuError(1002,"get media detail error!");
       e.printStackTrace();
    }
    return wasuError;
  }
 
  
  /**
   * @function 获取分类视频播放url
   * @param  
   *  media_info 待查询节目 user_id 查询用户 
   *         strQueryUrl 服务器地址
   * @return WasuError 
   */
  public static WasuError getMediaPlayURL(MediaBean media_info, String user_id,String strQueryUrl){
    WasuError wasuError = null ;
     // As in getMediaDetail, the id is read before the try, so a null media_info escapes as an
     // exception.
     String session_id = ReqXml.test_play_path(media_info.getMedia_id(), user_id);
     
    String result = "";
    try {   
         result = WasuWebUtils.doPost(strQueryUrl, "UTF-8", session_id.getBytes(),10000, 10000);
         System.out.println("cate media URL response="+result);

          InputStream stream = StringUtils.string2inputStream(result);
            Integer responseCode = WasuWebUtils.getResponseCode();
            if (responseCode == 200 ) {
               if(stream !=null ){
                  // The parser writes the play address back into media_info rather than returning
                  // it.
                  wasuError = UploadXmlParser.parseMediaPlayUrl(stream, media_info);
               }else{
                  wasuError = new WasuError(1002,"get media url error!");
               }
                  
            }else{
               wasuError = new WasuError(1002,"get media url error!");
            }       
         
    }catch (Exception e) {
       wasuError = new WasuError(1002,"get media url error!");
       e.printStackTrace();
    }
    return wasuError;
    
   
  }
  
 
  /**
   * @function 获取服务器分类
   * @param  cateList 服务器分类
   *         user_id 登录用户
   *         queryStrURL 服务器地址
   * @return WasuError 
   */

  public  static WasuError getCategoryList(ArrayList<CategroyBean> cateList,String user_id,String queryStrURL){
       WasuError wasuError = null ;
          String session_id = ReqXml.test_category_list(user_id);
          String result = "";
          try {   
           result = WasuWebUtils.doPost(queryStrURL, "UTF-8", session_id.getBytes(),10000, 10000);
           System.out.println(" categroy response="+result);
           
            InputStream stream = StringUtils.string2inputStream(result);
            Integer responseCode = WasuWebUtils.getResponseCode();
            if (responseCode == 200 ) {
               if(stream !=null){
                  // Category failures use code 1001, unlike the 1002 of the media queries, so
                  // callers can tell which request failed.
                  wasuError = UploadXmlParser.parseCategroyList(stream, cateList);
               }else{
                  wasuError = new WasuError(1001,"get categroy error!");
               }
                  
            }else{
               wasuError = new WasuError(1001,"get categroy error!");
            }
         
         } catch (Exception e) {
            wasuError = new WasuError(1001,"get categroy error!");
            e.printStackTrace();
         }
       return wasuError; 
      }
	
	/**
   * @function 搜索
   * @param  medialist 返回结果
   *         req 查询请求req
   *         strQueryUrl 服务器地址
   * @return WasuError 
   */

  public  static WasuError searchMediaList(MediaListBean medialist,
                      String req,String strQueryUrl){
     WasuError wasuError = null ;
     
    String result = "";
    try {   
         // req is posted as-is with no ReqXml step, so the caller must supply a complete request
         // body. A null req throws inside the try and becomes the 1002 error.
         result = WasuWebUtils.doPost(strQueryUrl, "UTF-8", req.getBytes(),10000, 10000);
         System.out.println("media list response="+result);

          InputStream stream = StringUtils.string2inputStream(result);
            Integer responseCode = WasuWebUtils.getResponseCode();
            if (responseCode == 200 ) {
               if(stream !=null ){
                  // This reuses the media-list parser of queryMediaList, so search results have
                  // the same shape and the same error message as a normal list query.
                  wasuError = UploadXmlParser.parseMediaList(stream, medialist);
               }else{
                  wasuError = new WasuError(1002,"query media list error!");
               }
                  
            }else{
               wasuError = new WasuError(1002,"query media list error!");
            }       
         
    }catch (Exception e) {
       wasuError = new WasuError(1002,"query media list error!");
       e.printStackTrace();
    }
    return wasuError;
  }
 

  
 /**
   * @function 取消上传
   *     task_id 转换任务ID
   *     user_id 上传用户
   * @param  strUploadUrl 服务器上传地址
   * @return WasuError 
   */

  public static WasuError cancelUploadTask(String task_id,String user_id,String strUploadUrl ){
    WasuError wasuError = null ;
    // The cancel request is built from the task id and the user, and it goes to the upload server
    // URL rather than a query URL.
    String session_id = ReqXml.test_task_cancel(task_id, user_id);
    String result = "";
    try {   
         result = WasuWebUtils.doPost(strUploadUrl, "UTF-8", session_id.getBytes(),10000, 10000);
         System.out.println(" cancel task response="+result);

          InputStream stream = StringUtils.string2inputStream(result);
            Integer responseCode = WasuWebUtils.getResponseCode();
            if (responseCode == 200 ) {
               if(stream !=null ){
                  // parseCancelTask needs only the stream, and its status alone reports whether
                  // the cancel succeeded. Failures on this path use code 1004.
                  wasuError = UploadXmlParser.parseCancelTask(stream);
               }else{
                  wasuError = new WasuError(1004,"cancel tas error!");
               }
                  
            }else{
               wasuError = new WasuError(1004,"cancel tas error!");
            }       
         
    }catch (Exception e) {
       wasuError = new WasuError(1004,"cancel tas error!");
       e.printStackTrace();
    }
    return wasuError;
   }
  
}
