/*
 * Maps the executeMessage object of a registration response. It holds a channel type, two lists of
 * background-and-prize entries, and a flat list of prize values. In the sample, taskPrizeAllList
 * [3,5] holds the same numbers as the two receiveTimeDtoList prizes, 5 and 3. Each getter returns
 * whatever was last set, which is null for a list that was never set.
 */
package com.melrador.model;

import java.io.Serializable;
import java.util.List;

public class RegisterExecuteMessageModel implements Serializable {

    /**
     * channelType : 6
     * successMessageDtoList : [{"bgUrl":"...","prize":null}]
     * taskPrizeAllList : [3,5]
     * receiveTimeDtoList : [{"bgUrl":"...","prize":5},{"bgUrl":"...","prize":3}]
     */

    private int channelType;
    private List<RegisterMessageModel> receiveTimeDtoList;
    /**
     * The sample shows that an entry here can have a null prize.
     */
    private List<RegisterMessageModel> successMessageDtoList;
    /**
     * Elements are boxed Integers, so unboxing a null element throws.
     */
    private List<Integer> taskPrizeAllList;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public List<RegisterMessageModel> getReceiveTimeDtoList() {
        return receiveTimeDtoList;
    }

    public void setReceiveTimeDtoList(List<RegisterMessageModel> receiveTimeDtoList) {
        this.receiveTimeDtoList = receiveTimeDtoList;
    }

    public List<RegisterMessageModel> getSuccessMessageDtoList() {
        return successMessageDtoList;
    }

    public void setSuccessMessageDtoList(List<RegisterMessageModel> successMessageDtoList) {
        this.successMessageDtoList = successMessageDtoList;
    }

    public List<Integer> getTaskPrizeAllList() {
        return taskPrizeAllList;
    }

    public void setTaskPrizeAllList(List<Integer> taskPrizeAllList) {
        this.taskPrizeAllList = taskPrizeAllList;
    }
}
