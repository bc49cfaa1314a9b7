package unnamed;

/** The Aadhaar seeding screen as its controller holds it; the controller and callbacks cast it to AadhaarSeeding. */
public interface SeedingView {
}
