/*
 * Runs one request and reply with the server. run makes a fresh HTTP engine forced to POST,
 * connects to getPactUrl, sends XML built from this object, and reads the reply. It then hands the
 * reply to the parser together with this object, and calls resultsProcessing if isRunSuccess
 * accepts the cached data. The listener gets progress text before each stage, and taskComplete
 * once at the end, whenever a listener is set. start hands this object to PactListRun. cancel
 * closes the connection and sets isCancel. Subclasses supply the URL, the tips, the check and the
 * result handling.
 */
package com.welderen.softclient.engine.util.pact;

import android.content.Context;

import com.welderen.softclient.engine.util.container.DataInterface;
import com.welderen.softclient.engine.util.http.HttpInterface;
import com.welderen.softclient.engine.util.http.NewHttpEngine;
import com.welderen.softclient.engine.util.http.ProcessNoticeInterface;
import com.welderen.softclient.engine.util.interfaces.PactInterface;
import com.welderen.softclient.engine.util.interfaces.PactListRun;
import com.welderen.softclient.engine.util.interfaces.RunInterface;
import com.welderen.softclient.engine.util.view.DynamicPart;
import com.welderen.softclient.engine.util.xml.XMLParser;
import com.welderen.softclient.engine.util.xml.XmlBuilder;

import java.net.ConnectException;

/**
 * 用于服务器通信使用的类，每个业务具体的上行报文的组织，XML数据的进行解析，以及回调函数的设置
 * <p/>
 * 该类抽象了网络连接的处理过程，并且设置了网络连接不通情况下的错误进行捕捉处理。
 * <p/>
 * 另外该类将过程提示抽象，配合不同的业务，进行不同提示的显示。
 * <p/>
 */
public abstract class Pact implements PactInterface, DynamicPart.DynamicActionInterface, XMLParser.XMLParserInterface,
        XmlBuilder.XmlBuilderInterface {



    /**
     * 上下文
     */
    private Context mContext = null;

    public Context getContext() {
        return mContext;
    }

    /**
     * 协议交互接口
     */
    private HttpInterface http = null;

    /**
     * 当前线程是否可以工作
     */
    protected boolean isCancel = false;

    /**
     * 缓存数据，用以方便解析器使用
     */
    protected DataInterface mPactCacheData = null;

    /**
     * Static, so every Pact shares it; the shown code only ever sets it, to false, after a run
     * whose data passes isRunSuccess.
     */
    public static boolean logOff = true;
    /**
     * 数据库数据集合，缺省值必须为null
     */
    protected DataInterface mPactDbData = null;

    /**
     * 显示处理接口，包含处理完成后的回调结果，和过程提示的回调显示
     */
    protected ProcessNoticeInterface mProcessNoticeInterface = null;

    /**
     * 缺省值必须为false
     */
    protected boolean isSucces = false;


    public Pact(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Must be set before run: without it run throws at once and finishes with no callback at all.
     */
    @Override
    public void setProcessNoticeInterface(ProcessNoticeInterface processNoticeInterface) {
        this.mProcessNoticeInterface = processNoticeInterface;

    }

    public ProcessNoticeInterface getProcessNoticeInterface() {
        return mProcessNoticeInterface;
    }

    /**
     * 执行解析网络数据
     */
    @Override
    public void run() {

        // A new engine for each run; closeTheConnection drops it again afterwards.
        http = NewHttpEngine.newInstance(mContext);
        //强制Post
        http.setConnectionType(NewHttpEngine.CONNECT_TYPE_3GWAP);

        // Becomes RUN_OK only after resultsProcessing returns; every early return or exception
        // reports RUN_ERROR.
        int resint = RUN_ERROR;

        System.out.println("Run................." + isSucces);

        try {

            // 如果显示处理接口为空，则不进行处理，直接返回
            if (mProcessNoticeInterface == null) {
                // Thrown to reach the finally block without doing any network work; taskComplete
                // is skipped there because the listener is null.
                throw new NullPointerException();
            }

            // 提示开始
            mProcessNoticeInterface.setProcessText(getPactProcessTips(PACT_TIPS_START));

            // 连接远程服务器
            int result = http.getConnected(getPactUrl());
            // The exception goes to the catch, so the listener still gets taskComplete with
            // RUN_ERROR.
            if (result == -1) {
                throw new ConnectException();
            }

            XmlBuilder xb = new XmlBuilder();
            String sendLabel = xb.getRequestXml(this);
            System.out.println(sendLabel);
            // 提示发送数据
            mProcessNoticeInterface.setProcessText(getPactProcessTips(PACT_TIPS_SEND_REQUEST));

            // 发送数据
            result = http.writeData(sendLabel.getBytes());
            // The return still runs the finally block, so the connection closes and RUN_ERROR is
            // reported.
            if (result == -1) {
                return;
            }

            // 提示接收数据
            mProcessNoticeInterface.setProcessText(getPactProcessTips(PACT_TIPS_RECEIVE_DATA));

            // 接收数据
            byte[] buff = http.readData();
            // readData returns null on a reply code other than 200 or 206, on a missing or zero
            // length, and on a failed read.
            if (buff == null){
                isSucces = false;
            }
            System.out.println(new String(buff));
            // 提示分析数据
            mProcessNoticeInterface.setProcessText(getPactProcessTips(PACT_TIPS_PARSER_DATE));
            // 解析器

            XMLParser xp = new XMLParser();
            // Passes this object as the parser's XMLParserInterface; isRunSuccess and
            // resultsProcessing then read mPactCacheData.
            xp.parserData(this, buff);
            // 若已取消，则不处理结果
            if (isCancel) {
                // A cancelled task drops its parsed results, but the finally block still reports
                // RUN_ERROR.
                return;
            }
            // 判断核实信息的正确
            if (isRunSuccess(mPactCacheData)) {
                logOff = false;
                // 提示保存数据
                mProcessNoticeInterface.setProcessText(getPactProcessTips(PACT_TIPS_SAVE_DATA));
                // 进行结果处理
                resultsProcessing(mPactCacheData, mPactDbData);
                resint = RUN_OK;
                isSucces = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭网络连接
            closeTheConnection();

            // 提示完成
            if (mProcessNoticeInterface != null) {
                // Reports mPactDbData when something has set it, otherwise the cache data.
                mProcessNoticeInterface.taskComplete(resint, mPactDbData == null ? mPactCacheData : mPactDbData, this);
            }
            System.out.println("Runtime.getRuntime().freeMemory():" + Runtime.getRuntime().freeMemory());
            System.gc();
        }
    }

    @Override
    public void start() {
        // The task runs through PactListRun, which receives this object.
        PactListRun plr = new PactListRun();
        plr.execute(this);
    }




    @Override
    public String modiKeyName(String key) {
        return key;
    }

    /**
     * 结束当前业务流
     */
    public void cancel() {
        // Closing also sets http to null, so a run still in progress fails on its next engine call
        // and reports RUN_ERROR.
        closeTheConnection();
        isCancel = true;
    }

    /**
     * 核对解析的数据是否正确
     */
    public abstract boolean isRunSuccess(DataInterface cacheData);


    /**
     * 解析结束后，在这里进行可能的存数据库的操作，并将结果添加到mPactDbData里
     */
    public abstract void resultsProcessing(DataInterface cacheData,
                                           DataInterface mPactDbData);

    /**
     * 关闭服务器连接
     */
    private void closeTheConnection() {
        // The null check lets cancel and the finally block in run both call this.
        if (http != null) {
            http.disConnected();
        }
        http = null;
    }

    /**
     * 获得当前提示栏的文字
     */
    public abstract String getPactProcessTips(int processTips);

    /**
     * 协议的接口
     */
    public abstract String getPactUrl();

}
