/*
 * Converts loosely typed objects into specific model classes. Each converter maps null to null;
 * otherwise it serialises the input to JSON with Gson and parses that text back through JsonUtils
 * into the target class.
 */
package com.ui;

import cc.evtetia.bizim.model.CompanyRequestDto;
import cc.evtetia.bizim.model.CompanyTalk;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeeTalkCommentDto;
import cc.evtetia.bizim.model.FriendGroup;

import com.custom.utils.JsonUtils;
import com.google.gson.Gson;

public class ModelConverter {

    /**
     * A new Gson is built on each call, and the round trip yields a new FriendGroup rather than a
     * cast of the input, even when the input already is one.
     */
    public static FriendGroup toFriendGroup(Object group) {
        if (group != null) {
            // Going through JSON text is what lets an object of any runtime type, such as a map,
            // be read as the target class.
            String jsonString = new Gson().toJson(group);
            return JsonUtils.fromJson(jsonString, FriendGroup.class);
        } else {
            return null;
        }
    }

    public static EmployeeTalkCommentDto toEmployeeTalkComment(Object o) {
        if (o != null) {
            String jsonString = new Gson().toJson(o);
            return JsonUtils.fromJson(jsonString, EmployeeTalkCommentDto.class);
        } else {
            return null;
        }
    }

    public static CompanyTalk toCompanyTalk(Object o) {
        if (o != null) {
            String jsonString = new Gson().toJson(o);
            return JsonUtils.fromJson(jsonString, CompanyTalk.class);
        } else {
            return null;
        }
    }

    public static CompanyRequestDto toCompanyRequest(Object o) {
        if (o != null) {
            String jsonString = new Gson().toJson(o);
            return JsonUtils.fromJson(jsonString, CompanyRequestDto.class);
        } else {
            return null;
        }
    }

    public static EmployeeDto toEmployee(Object o) {
        if (o != null) {
            String jsonString = new Gson().toJson(o);
            return JsonUtils.fromJson(jsonString, EmployeeDto.class);
        } else {
            return null;
        }
    }

    public static CompanyV1_1Dto toCompanyV1_1(Object o) {
        if (o != null) {
            String jsonString = new Gson().toJson(o);
            return JsonUtils.fromJson(jsonString, CompanyV1_1Dto.class);
        } else {
            return null;
        }
    }


}
