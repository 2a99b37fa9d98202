<?xml version="1.0" encoding="UTF-8"?>
<!--
  C header pass (IDSBatch, before the -velocity templates): the annotated xrsl with the values a
  template reads through the Velocity API written where that API looks for them.
  - reg without its own config/regwidth: gets one with its width (get_reg_width reads the
    object's own config, else the top's);
  - field: an empty or missing <default>, <sw>, <hw> gets the annotated @reset, @sw_access,
    @hw_access (get_field_default, get_prop default/sw/hw read these elements).
  Everything else is copied as it is (the root's @out_third_party is read after this pass).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:param name="p_regwidth" select="32"/>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="reg[not(config/regwidth)]">
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:variable name="width" select="(@width, (ancestor::*/config/regwidth)[last()], $p_regwidth)[1]"/>
      <xsl:choose>
        <xsl:when test="config">
          <xsl:apply-templates select="node() except config"/>
          <config>
            <xsl:apply-templates select="config/(@*|node())"/>
            <regwidth><xsl:value-of select="normalize-space(string($width))"/></regwidth>
          </config>
        </xsl:when>
        <xsl:otherwise>
          <config><regwidth><xsl:value-of select="normalize-space(string($width))"/></regwidth></config>
          <xsl:apply-templates select="node()"/>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="reg/field">
    <xsl:copy>
      <xsl:apply-templates select="@*|node() except (default, sw, hw)[normalize-space() = '']"/>
      <xsl:call-template name="fill"><xsl:with-param name="name" select="'default'"/><xsl:with-param name="value" select="@reset"/></xsl:call-template>
      <xsl:call-template name="fill"><xsl:with-param name="name" select="'sw'"/><xsl:with-param name="value" select="@sw_access"/></xsl:call-template>
      <xsl:call-template name="fill"><xsl:with-param name="name" select="'hw'"/><xsl:with-param name="value" select="@hw_access"/></xsl:call-template>
    </xsl:copy>
  </xsl:template>

  <!-- the element $name with $value, unless the field has it with a text -->
  <xsl:template name="fill">
    <xsl:param name="name"/>
    <xsl:param name="value"/>
    <xsl:if test="not(*[name() = $name][normalize-space() != ''])">
      <xsl:element name="{$name}">
        <xsl:copy-of select="*[name() = $name]/@*"/>
        <xsl:value-of select="$value"/>
      </xsl:element>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
