/*
 * Maps a store article to a JPA entity: a generated id, text fields, quantity and price amounts,
 * flags, links to a category, two units and taxes, and collections of images, tags, package
 * components and compatible articles. Its components are Paquete rows owned through paqueteList1,
 * which are saved and deleted together with the article. Relations are filled only by setters or
 * by the provider, never by the long constructor.
 */
package jalralio.smodulos.jpa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

/**
 * Artículo de la tienda. Un paquete es un artículo con componentes (paqueteList1). status 1 es
 * activo y -1 eliminado. Un artículo nuevo tiene factor 1 y status 1.
 */
@Entity
public class Articulo {

    /**
     * The database identity column assigns the id on insert, so it is null on a new article until
     * it is persisted, and no setter exists.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ART_ID")
    private Integer artId;
    /**
     * Text fields start as empty strings, so a new article holds null text only if a constructor
     * argument or setter passes null.
     */
    private String clave = "";
    private String claveAlterna = "";
    private String descripcion = "";
    private boolean servicio;
    private String localizacion = "";
    /**
     * Every amount column has precision 12 and scale 3: up to nine digits before the point and
     * three after it.
     */
    @Column(precision = 12, scale = 3)
    private BigDecimal invMin = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal invMax = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal factor = BigDecimal.ONE;
    @Column(precision = 12, scale = 3)
    private BigDecimal precioCompra = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal costoPromedio = BigDecimal.ZERO;
    /**
     * The margen, precio and mayoreo fields come in matching sets of four. Only the precio fields
     * have setters, so margins, mayoreo amounts and existencia change only through the long
     * constructor or when loaded from the row.
     */
    @Column(precision = 12, scale = 3)
    private BigDecimal margen1 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal margen2 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal margen3 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal margen4 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal precio1 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal precio2 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal precio3 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal precio4 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal mayoreo1 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal mayoreo2 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal mayoreo3 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal mayoreo4 = BigDecimal.ZERO;
    @Column(precision = 12, scale = 3)
    private BigDecimal existencia = BigDecimal.ZERO;
    /**
     * Column length is 2000, unlike the provider's default length for the other String fields.
     */
    @Column(length = 2000)
    private String caracteristicas = "";
    private boolean iepsActivo;
    @Column(precision = 12, scale = 3)
    private BigDecimal cuotaIeps = BigDecimal.ZERO;
    private String codigoSat = "";
    private boolean lote;
    private boolean receta;
    private boolean granel;
    private int puntos;
    @Column(precision = 12, scale = 3)
    private BigDecimal peso = BigDecimal.ZERO;
    private int status = 1;
    /**
     * The category's Departamento carries the restringido flag that applies to this article.
     */
    @ManyToOne
    private Categoria categoria;
    /**
     * Two separate optional unit links, both null until set.
     */
    @ManyToOne
    private Unidad unidad;
    @ManyToOne
    private Unidad unidad1;
    /**
     * Uses the provider's default join table; this is the list Calculador.conImpuestos takes to
     * add the sum of the tasa values to a price.
     */
    @ManyToMany
    private List<Impuesto> impuestoList = new ArrayList<>();
    /**
     * Image and tag strings live in their own collection tables keyed by the article, so they load
     * and save with it and have no identity of their own.
     */
    @ElementCollection
    @CollectionTable(name = "ARTICULO_IMAGEN")
    private List<String> imagenList = new ArrayList<>();
    @ElementCollection
    @CollectionTable(name = "ARTICULO_TAG")
    private List<String> tagList = new ArrayList<>();
    /**
     * Owned by Paquete.articulo2. Cascade ALL persists, merges and removes components with the
     * package, and orphanRemoval deletes a component's row once it leaves this list. The list
     * reloads ordered by the component article's id.
     */
    @OneToMany(mappedBy = "articulo2", cascade = javax.persistence.CascadeType.ALL, orphanRemoval = true)
    @OrderBy("paquetePK.articulo")
    private List<Paquete> paqueteList1 = new ArrayList<>();
    /**
     * Owning side of the COMPATIBLE join table: ARTICULO holds this article's id and COMPATIBLE
     * the other article's id. Only changes made to this list are written.
     */
    @ManyToMany
    @JoinTable(name = "COMPATIBLE", joinColumns = @JoinColumn(name = "ARTICULO"), inverseJoinColumns = @JoinColumn(name = "COMPATIBLE"))
    private List<Articulo> compatibleList = new ArrayList<>();
    /**
     * Inverse side of compatibleList: the articles whose compatibleList includes this one.
     * Changing this list alone writes nothing.
     */
    @ManyToMany(mappedBy = "compatibleList")
    private List<Articulo> compatibleList1 = new ArrayList<>();

    public Articulo() {
    }

    /**
     * Sets only the scalar columns; relations stay null and collections stay empty. A null
     * argument replaces the empty or zero default.
     */
    public Articulo(Integer artId, String clave, String claveAlterna, String descripcion, boolean servicio, String localizacion,
            BigDecimal invMin, BigDecimal invMax, BigDecimal factor, BigDecimal precioCompra, BigDecimal costoPromedio,
            BigDecimal margen1, BigDecimal margen2, BigDecimal margen3, BigDecimal margen4,
            BigDecimal precio1, BigDecimal precio2, BigDecimal precio3, BigDecimal precio4,
            BigDecimal mayoreo1, BigDecimal mayoreo2, BigDecimal mayoreo3, BigDecimal mayoreo4,
            BigDecimal existencia, String caracteristicas, boolean iepsActivo, BigDecimal cuotaIeps, String codigoSat,
            boolean lote, boolean receta, boolean granel, int puntos, BigDecimal peso, int status) {
        this.artId = artId;
        this.clave = clave;
        this.claveAlterna = claveAlterna;
        this.descripcion = descripcion;
        this.servicio = servicio;
        this.localizacion = localizacion;
        this.invMin = invMin;
        this.invMax = invMax;
        this.factor = factor;
        this.precioCompra = precioCompra;
        this.costoPromedio = costoPromedio;
        this.margen1 = margen1;
        this.margen2 = margen2;
        this.margen3 = margen3;
        this.margen4 = margen4;
        this.precio1 = precio1;
        this.precio2 = precio2;
        this.precio3 = precio3;
        this.precio4 = precio4;
        this.mayoreo1 = mayoreo1;
        this.mayoreo2 = mayoreo2;
        this.mayoreo3 = mayoreo3;
        this.mayoreo4 = mayoreo4;
        this.existencia = existencia;
        this.caracteristicas = caracteristicas;
        this.iepsActivo = iepsActivo;
        this.cuotaIeps = cuotaIeps;
        this.codigoSat = codigoSat;
        this.lote = lote;
        this.receta = receta;
        this.granel = granel;
        this.puntos = puntos;
        this.peso = peso;
        this.status = status;
    }

    public Integer getArtId() { return artId; }

    public String getClave() { return clave; }

    public void setClave(String clave) { this.clave = clave; }

    public String getClaveAlterna() { return claveAlterna; }

    public void setClaveAlterna(String claveAlterna) { this.claveAlterna = claveAlterna; }

    public String getDescripcion() { return descripcion; }

    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }

    public boolean getServicio() { return servicio; }

    public String getLocalizacion() { return localizacion; }

    public void setLocalizacion(String localizacion) { this.localizacion = localizacion; }

    public BigDecimal getInvMin() { return invMin; }

    public BigDecimal getInvMax() { return invMax; }

    public BigDecimal getFactor() { return factor; }

    public BigDecimal getPrecioCompra() { return precioCompra; }

    public BigDecimal getMargen1() { return margen1; }

    public BigDecimal getMargen2() { return margen2; }

    public BigDecimal getMargen3() { return margen3; }

    public BigDecimal getMargen4() { return margen4; }

    public BigDecimal getPrecio1() { return precio1; }

    public void setPrecio1(BigDecimal precio1) { this.precio1 = precio1; }

    public BigDecimal getPrecio2() { return precio2; }

    public void setPrecio2(BigDecimal precio2) { this.precio2 = precio2; }

    public BigDecimal getPrecio3() { return precio3; }

    public void setPrecio3(BigDecimal precio3) { this.precio3 = precio3; }

    public BigDecimal getPrecio4() { return precio4; }

    public void setPrecio4(BigDecimal precio4) { this.precio4 = precio4; }

    public BigDecimal getMayoreo1() { return mayoreo1; }

    public BigDecimal getMayoreo2() { return mayoreo2; }

    public BigDecimal getMayoreo3() { return mayoreo3; }

    public BigDecimal getMayoreo4() { return mayoreo4; }

    public BigDecimal getExistencia() { return existencia; }

    public String getCaracteristicas() { return caracteristicas; }

    public void setCaracteristicas(String caracteristicas) { this.caracteristicas = caracteristicas; }

    public boolean getIepsActivo() { return iepsActivo; }

    public BigDecimal getCuotaIeps() { return cuotaIeps; }

    public boolean getLote() { return lote; }

    public boolean getReceta() { return receta; }

    public boolean getGranel() { return granel; }

    public BigDecimal getPeso() { return peso; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public Categoria getCategoria() { return categoria; }

    public void setCategoria(Categoria categoria) { this.categoria = categoria; }

    public Unidad getUnidad() { return unidad; }

    public void setUnidad(Unidad unidad) { this.unidad = unidad; }

    public Unidad getUnidad1() { return unidad1; }

    public void setUnidad1(Unidad unidad1) { this.unidad1 = unidad1; }

    public List<Impuesto> getImpuestoList() { return impuestoList; }

    public void setImpuestoList(List<Impuesto> impuestoList) { this.impuestoList = impuestoList; }

    public void setImagenList(List<String> imagenList) { this.imagenList = imagenList; }

    public List<String> getTagList() { return tagList; }

    /**
     * Returns the live list, so adding or removing here changes the components saved with the
     * article.
     */
    public List<Paquete> getPaqueteList1() { return paqueteList1; }

    /**
     * Replaces the whole list. Each Paquete in it still needs articulo2 and its key to point at
     * this article.
     */
    public void setPaqueteList1(List<Paquete> paqueteList1) { this.paqueteList1 = paqueteList1; }

    public List<Articulo> getCompatibleList() { return compatibleList; }

    public List<Articulo> getCompatibleList1() { return compatibleList1; }
}
