package response;

/**
 * The ads list as the hub's request receives it; the same body as ads.AdsResponse.
 */
public class AdsResponse extends ads.AdsResponse {
}
