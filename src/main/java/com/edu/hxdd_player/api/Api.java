/*
 * Retrofit declarations of three endpoints: a POST that returns catalogs, a PUT that adds learning
 * records, and a POST that fetches catalog info with the id in the path. Each takes a raw
 * RequestBody and wraps its result in BaseBean.
 */
package com.edu.hxdd_player.api;

import com.edu.hxdd_player.bean.BaseBean;
import com.edu.hxdd_player.bean.ChapterBean;
import com.edu.hxdd_player.bean.media.Catalog;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface Api {
    //学员课程目录
    @POST("/appApi/catalogs")
    Call<BaseBean<List<ChapterBean>>> catalogs(@Body RequestBody body);

    //加入学习记录
    @PUT("/appApi/learnRecords")
    Call<BaseBean<Object>> learnRecords(@Body RequestBody body);

    //根据目录ID查询目录信息
    @POST("/appApi/catalogInfo/{catalogId}")
    Call<BaseBean<Catalog>> catalogInfo(@Body RequestBody body, @Path("catalogId") String catalogId);
}
