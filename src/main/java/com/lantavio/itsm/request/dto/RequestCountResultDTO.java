/*
 * Holds thirteen Integer counters that are set and read through plain accessors and carry no logic
 * of their own. Nothing in the class ties one counter to another. Any total or subset relation
 * among them is decided by the code that fills and reads the object, and so is whether an unset
 * count means zero.
 */
package com.lantavio.itsm.request.dto;

public class RequestCountResultDTO {
    /**
     * Each field is an Integer wrapper, so an unset count is null rather than 0. A reader that
     * unboxes it, as in int n = dto.getCountAllRquest(), throws NullPointerException when the
     * setter was never called.
     */
    private Integer countAllRquest;
    private Integer countMyRquest;
    private Integer countMyPeRquest;
    private Integer countMyOwRquest;
    /**
     * This is the only counter whose name lacks the count prefix. Its bean property is
     * myNotComprehensiveNotSubmittedRequest, so code that looks properties up by name must use
     * that exact name.
     */
    private Integer myNotComprehensiveNotSubmittedRequest;
    private Integer countMyGroupProposedRequest;
    /**
     * Accessor names follow the field names exactly. Five of them, this one included, are spelled
     * Rquest while the rest use Request, so any lookup by property name has to match each spelling
     * as it stands.
     */
    private Integer countMyGrRquest;
    private Integer countMyNoHandleRequest;
    private Integer countMyIngHandleRequest;
    private Integer countMyCompleteHandleRequest;
    private Integer countMyCloseHandleRequest;
    private Integer countMyRequestTask;
    private Integer countMyGroupRequestTask;

    public Integer getCountAllRquest() { return countAllRquest; }
    public void setCountAllRquest(Integer countAllRquest) { this.countAllRquest = countAllRquest; }
    public Integer getCountMyRquest() { return countMyRquest; }
    public void setCountMyRquest(Integer countMyRquest) { this.countMyRquest = countMyRquest; }
    public Integer getCountMyPeRquest() { return countMyPeRquest; }
    public void setCountMyPeRquest(Integer countMyPeRquest) { this.countMyPeRquest = countMyPeRquest; }
    public Integer getCountMyOwRquest() { return countMyOwRquest; }
    public void setCountMyOwRquest(Integer countMyOwRquest) { this.countMyOwRquest = countMyOwRquest; }
    public Integer getMyNotComprehensiveNotSubmittedRequest() { return myNotComprehensiveNotSubmittedRequest; }
    public void setMyNotComprehensiveNotSubmittedRequest(Integer myNotComprehensiveNotSubmittedRequest) { this.myNotComprehensiveNotSubmittedRequest = myNotComprehensiveNotSubmittedRequest; }
    public Integer getCountMyGroupProposedRequest() { return countMyGroupProposedRequest; }
    public void setCountMyGroupProposedRequest(Integer countMyGroupProposedRequest) { this.countMyGroupProposedRequest = countMyGroupProposedRequest; }
    public Integer getCountMyGrRquest() { return countMyGrRquest; }
    public void setCountMyGrRquest(Integer countMyGrRquest) { this.countMyGrRquest = countMyGrRquest; }
    public Integer getCountMyNoHandleRequest() { return countMyNoHandleRequest; }
    public void setCountMyNoHandleRequest(Integer countMyNoHandleRequest) { this.countMyNoHandleRequest = countMyNoHandleRequest; }
    public Integer getCountMyIngHandleRequest() { return countMyIngHandleRequest; }
    public void setCountMyIngHandleRequest(Integer countMyIngHandleRequest) { this.countMyIngHandleRequest = countMyIngHandleRequest; }
    public Integer getCountMyCompleteHandleRequest() { return countMyCompleteHandleRequest; }
    public void setCountMyCompleteHandleRequest(Integer countMyCompleteHandleRequest) { this.countMyCompleteHandleRequest = countMyCompleteHandleRequest; }
    public Integer getCountMyCloseHandleRequest() { return countMyCloseHandleRequest; }
    public void setCountMyCloseHandleRequest(Integer countMyCloseHandleRequest) { this.countMyCloseHandleRequest = countMyCloseHandleRequest; }
    public Integer getCountMyRequestTask() { return countMyRequestTask; }
    public void setCountMyRequestTask(Integer countMyRequestTask) { this.countMyRequestTask = countMyRequestTask; }
    public Integer getCountMyGroupRequestTask() { return countMyGroupRequestTask; }
    public void setCountMyGroupRequestTask(Integer countMyGroupRequestTask) { this.countMyGroupRequestTask = countMyGroupRequestTask; }
}
