package air.ua.moirebenok.A001.library.model;

/** Enum to keep track of market origins */
public enum Marketplace
{
  /**
   * Ordinals follow declaration order, so appending keeps existing ordinals.
   */
  AMAZON,
  GOOGLE,
  SAMSUNG,
  NONE
}
