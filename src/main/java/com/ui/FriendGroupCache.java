/*
 * Holds three lists (friends, friends by enterprise and customer groups) and saves each as JSON in
 * an internal file. Each file is named by a fixed key plus the current employee id. Setters keep
 * the list in a field and write the file; getters return the field and load it from the file when
 * it is null. getInstance builds a new object on each call, so a value set through one instance
 * reaches another only through the file. Changing the session's employee id changes which files
 * are read.
 */
package com.ui;

import cc.evtetia.bizim.model.CustomerGroup;
import cc.evtetia.bizim.model.FriendGroup;
import cc.evtetia.bizim.model.FriendGroupByEnt;

import com.custom.utils.AppContext;
import com.custom.utils.JsonUtils;
import com.custom.utils.StorageUtils;

import java.lang.reflect.Type;
import java.util.List;

public class FriendGroupCache
{
	private List<FriendGroup> friendGroups;
	private List<FriendGroupByEnt> friendGroupsByEnt;
	private List<CustomerGroup> customerGroups;
	
	// 私有的默认构造子
	private FriendGroupCache()
	{
	}
	
	/**
	 * Returns a new instance on every call; state kept between calls lives in the files, not in
	 * this object.
	 */
	public static FriendGroupCache getInstance()
	{
		return new FriendGroupCache();
	}

	/**
	 * Writes under "FriendGroupsKey" plus the employee id, so employee "42" uses
	 * "FriendGroupsKey42". A null list first writes an empty string, and the toJson write below
	 * still runs after it.
	 */
	public void setFriendGroups(List<FriendGroup> friendGroups)
	{
		this.friendGroups = friendGroups;
		if(friendGroups == null){
			StorageUtils.writeInternalFile(AppContext.getContext(), "FriendGroupsKey" + UserSession.getEmployeeId(), "");
		}
		
		// The anonymous TypeReference subclass supplies the full List<FriendGroup> type for
		// serializing and, in the getter, for parsing.
		Type type = new TypeReference<List<FriendGroup>>(){}.getType();
		StorageUtils.writeInternalFile(AppContext.getContext(), "FriendGroupsKey" + UserSession.getEmployeeId(), JsonUtils.toJson(friendGroups, type));
	}

	/**
	 * The file is read only when the field is null, which for a fresh instance is its first call;
	 * the key again follows the current employee id.
	 */
	public List<FriendGroup> getFriendGroups()
	{
		if(this.friendGroups == null){
			this.friendGroups = (List<FriendGroup>) JsonUtils.fromJsonType(StorageUtils.readInternalFile(AppContext.getContext(), "FriendGroupsKey" + UserSession.getEmployeeId()), 
					new TypeReference<List<FriendGroup>>(){}.getType());
		}
		return this.friendGroups;
	}

	/**
	 * Same storage scheme under the "FriendGroupByEntKey" prefix.
	 */
	public void setFriendGroupsByEnt(List<FriendGroupByEnt> friendGroupsByEnt)
	{
		this.friendGroupsByEnt = friendGroupsByEnt;
		if(friendGroupsByEnt == null){
			StorageUtils.writeInternalFile(AppContext.getContext(), "FriendGroupByEntKey" + UserSession.getEmployeeId(), "");
		}
		
		Type type = new TypeReference<List<FriendGroupByEnt>>(){}.getType();
		StorageUtils.writeInternalFile(AppContext.getContext(), "FriendGroupByEntKey" + UserSession.getEmployeeId(), JsonUtils.toJson(friendGroupsByEnt, type));		
	}

	public List<FriendGroupByEnt> getFriendGroupsByEnt()
	{
		if(this.friendGroupsByEnt == null){
			this.friendGroupsByEnt = (List<FriendGroupByEnt>) JsonUtils.fromJsonType(StorageUtils.readInternalFile(AppContext.getContext(), "FriendGroupByEntKey" + UserSession.getEmployeeId()), 
					new TypeReference<List<FriendGroupByEnt>>(){}.getType());

		}
		
		return this.friendGroupsByEnt;
	}

	/**
	 * Same scheme under "CustomerGroupKey", suffixed with the employee id even though
	 * loadColleagues requests these groups by company id.
	 */
	public void setCustomerGroups(List<CustomerGroup> customerGroups)
	{
		this.customerGroups = customerGroups;
		if(customerGroups == null){
			StorageUtils.writeInternalFile(AppContext.getContext(), "CustomerGroupKey" + UserSession.getEmployeeId(), "");
		}
		
		Type type = new TypeReference<List<CustomerGroup>>(){}.getType();
		StorageUtils.writeInternalFile(AppContext.getContext(), "CustomerGroupKey" + UserSession.getEmployeeId(), JsonUtils.toJson(customerGroups, type));		
	}

	public List<CustomerGroup> getCustomerGroups()
	{
		if(this.customerGroups == null){
			this.customerGroups = (List<CustomerGroup>) JsonUtils.fromJsonType(StorageUtils.readInternalFile(AppContext.getContext(), "CustomerGroupKey" + UserSession.getEmployeeId()), 
					new TypeReference<List<CustomerGroup>>(){}.getType());
		}
		return this.customerGroups;
	}
	
}
