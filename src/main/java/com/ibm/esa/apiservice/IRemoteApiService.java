package com.ibm.esa.apiservice;

/**
 * Marker sub-interface for APIs executed remotely.
 */
public interface IRemoteApiService extends IApiService
{

}
