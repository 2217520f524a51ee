package com.baidu.tuan.core.dataservice;

/**
 * 数据服务：异步执行、同步执行与取消
 */
public interface DataService<T extends Request, R extends Response> {
    void exec(T req, RequestHandler<T, R> handler);

    R execSync(T req);

    void abort(T req, RequestHandler<T, R> handler, boolean mayInterruptIfRunning);
}
