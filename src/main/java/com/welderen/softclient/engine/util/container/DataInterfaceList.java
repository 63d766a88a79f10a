/*
 * A list of DataInterface nodes whose element 0 serves as a template. getDataEntity copies the
 * template's shape into a new node and appends it, and DataEntity.getDataInterfaceList(key) hides
 * the template from readers. The other helpers append, move or merge entries across elements.
 */
package com.welderen.softclient.engine.util.container;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class DataInterfaceList extends ArrayList<DataInterface> {

	private static final long serialVersionUID = 1L;

	/**
	 * The list must be non-empty, because get(0) throws otherwise. Only nested maps and lists are
	 * copied, together with their node names, and plain values are dropped. For example, the
	 * template {name:"a", child:{x:"1"}} yields {child:{}}. The new node is appended and returned
	 * so the caller can fill it in.
	 */
	public DataInterface getDataEntity() {
		DataInterface dataInterface = DataEntity.newInstance(get(0).getNodeName());
		copy(get(0), dataInterface);
		this.add(dataInterface);
		return dataInterface;
	}
	
	private void copy(DataInterface mDataInterface, DataInterface newDataInterface){
		Iterator<?> iterator = mDataInterface.getIterator();
		Object value;
		while(iterator.hasNext()){
			Map.Entry<String, Object> entry = (Map.Entry<String, Object>)iterator.next();
			String key = entry.getKey();
			value = entry.getValue();
			DataInterface x;
			if(value instanceof DataInterface){
				x = DataEntity.newInstance();
				x.setNodeName(((DataInterface)value).getNodeName());
				newDataInterface.put(key, x);
				copy((DataInterface)value, x);
			} else if (value instanceof DataInterfaceList) {
				DataInterfaceList y = new DataInterfaceList();
				newDataInterface.put(key, y);
				for(DataInterface mx : (DataInterfaceList)value){
					x = DataEntity.newInstance();
					x.setNodeName(mx.getNodeName());
					y.add(x);
					copy(mx, x);
				}
			}
		}
	}
	
	/**
	 * Moves every element of the argument to the end of this list and then empties the argument; a
	 * null argument fails the instanceof test and is ignored.
	 */
	public void putDataInterfaceList(DataInterfaceList dataInterfaceList){
		if (dataInterfaceList instanceof DataInterfaceList) {
			addAll((DataInterfaceList) dataInterfaceList);
			((DataInterfaceList) dataInterfaceList).clear();
			System.gc();
		}
	}
	
	public void removeElement(DataInterface dataInterface){
		
	};

	/**
	 * Merges the given node's top-level entries into each element, including the template at index
	 * 0.
	 */
	public void addElement(DataInterface dataInterface) {
		for(DataInterface mDataInterface : this){
			mDataInterface.add(dataInterface);
		}
	}
	
	public DataInterfaceList addDataInterface(DataInterface dataInterface){
		super.add(dataInterface);
		return this;
	}
	
	public void printDataInterfaceList(){
		for(DataInterface dataInterface : this){
			dataInterface.printDataInterface();
		}
	}
	
	/**
	 * Wraps one node in a single-element list, which makes that node the template for
	 * getDataEntity.
	 */
	public static DataInterfaceList getRootNode(DataInterface dataInterface){
		DataInterfaceList dataInterfaceList = new DataInterfaceList();
		dataInterfaceList.add(dataInterface);
		return dataInterfaceList;
	}
	
}
