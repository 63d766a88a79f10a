/*
 * Edit box that reports its focus state as a JSON datagram through a UDPBroadcast and passes text
 * received on that broadcaster to updateInterface. The broadcaster is created and started on the
 * first focus change and reused afterwards.
 */
package com.welderen.softclient.engine.util.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welderen.softclient.engine.util.http.UDPBroadcast;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandTextView extends EditText
{
    private UDPBroadcast udpBroadcast = null;

	private UpdateInterface updateInterface = null;
    /**
     * Last text received; if a datagram fails to parse, this earlier value is passed to
     * updateInterface again.
     */
    private String textContent = "";
	
	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context,attrs);

	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if(udpBroadcast == null){
            udpBroadcast = new UDPBroadcast();
            udpBroadcast.setUDPReceiverInterface(new UDPBroadcast.UDPReceiverInterface() {
                public void receiver(String content,String ip,int port) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONObject jsonBody = jsonObject.getJSONObject("body");
                        if(jsonBody != null)
                            textContent = jsonBody.getString("text");
                    } catch (JSONException e) {

                    }
                    updateInterface.setText(textContent);


                }
            });
            udpBroadcast.start();
        }
        String _focused = "0";
        if(focused){
             _focused = "1";
        }
        // focus is "1" when the box gains focus and "0" when it loses it, and the message goes to
        // a fixed local port.
        String body = "{ \"header\":{ \"opcode\": \"InputBox\", \"mtype\": \"resp\" },\"body\":{ \"focus\":\""+ _focused+ "\" }}";
        udpBroadcast.sendMsg("127.0.0.1",60002, body);
    }
	public void setUpdateInterface(UpdateInterface update){
		this.updateInterface = update;
	}
	

	
	public interface UpdateInterface{
		  public void setText(String text);
	}
}
