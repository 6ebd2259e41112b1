/*
 * Contract for running an OkRequest with its proxy, callback and config.
 */
package unnamed;

public interface RequestExecutor {
    ExecResult execute(OkRequest okRequest, OkRequestProxy okRequestProxy, RequestCallback requestCallback, ExecConfig execConfig) throws ExecException;
}
