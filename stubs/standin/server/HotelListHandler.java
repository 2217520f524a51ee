// Stand-in for the travel map's hotel list search (getHotelListUrl(), qt=hotellist): the places whose
// name or tags hold "wd" inside the bound "b", nearest the bound's centre first, paged by "pn"/"rn",
// as the area search computes them (AreaSearchHandler); none there: error 11. The PoiResult goes
// back as raw bytes (a ByteArrayResult), as HotelSearchManager reads it.
package standin.server;

final class HotelListHandler implements MapServer.Handler {
    /** The result type the search layer hands on as raw bytes. */
    private static final String RAW = "-1000";

    @Override
    public Answer handle(Request r) throws Exception {
        return new AreaSearchHandler().handle(r).header("Result-Type", RAW);
    }
}
