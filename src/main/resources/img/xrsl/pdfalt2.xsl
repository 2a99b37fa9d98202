<?xml version="1.0" encoding="UTF-8"?>
<!--
  pdf and pdfalt2 outputs: XSL-FO of the register map, which Transformer.doPdfTransform renders
  with FOP. A title, a table of contents (parts and registers; parts only with -ltoc, p_limit_toc),
  bookmarks, then for each system, board, chip, block and section its address range and register
  table, and for each register its field table. With -if_pdf the program runs it on each block too.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:d="urn:ids:doc"
                xmlns:fo="http://www.w3.org/1999/XSL/Format" exclude-result-prefixes="xs d">
  <xsl:include href="doc_common.xsl"/>
  <xsl:output method="xml" encoding="UTF-8" indent="no"/>

  <xsl:param name="p_company_name" select="''"/>
  <xsl:param name="p_copyright" select="''"/>
  <xsl:param name="p_ids_rev" select="''"/>
  <xsl:param name="p_limit_toc" select="false()"/>

  <xsl:variable name="parts" select="//(system|board|chip|block|section)"/>

  <xsl:attribute-set name="cell">
    <xsl:attribute name="border">0.5pt solid #808080</xsl:attribute>
    <xsl:attribute name="padding">2pt</xsl:attribute>
  </xsl:attribute-set>

  <xsl:template match="/*">
    <fo:root font-family="Helvetica" font-size="9pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="297mm" page-width="210mm" margin="15mm">
          <fo:region-body margin-bottom="10mm"/>
          <fo:region-after extent="8mm"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:bookmark-tree>
        <xsl:apply-templates select="." mode="bookmark"/>
      </fo:bookmark-tree>
      <fo:page-sequence master-reference="page">
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-size="7pt" color="#606060" text-align-last="justify">
            <xsl:value-of select="string-join(($p_company_name, $p_copyright, $p_ids_rev)[. != ''], ' - ')"/>
            <fo:leader/>page <fo:page-number/>
          </fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="18pt" font-weight="bold" space-after="6mm">
            <xsl:value-of select="@name"/> registers
          </fo:block>
          <fo:block font-size="12pt" font-weight="bold" space-after="2mm">Contents</fo:block>
          <xsl:for-each select="$parts | (if (string($p_limit_toc) = 'true') then () else $parts/reg)">
            <fo:block text-align-last="justify" start-indent="{count(ancestor::*) * 4}mm">
              <fo:basic-link internal-destination="{generate-id()}">
                <xsl:value-of select="if (self::reg) then @name else concat(local-name(), ' ', @name)"/>
              </fo:basic-link>
              <fo:leader leader-pattern="dots"/>
              <fo:page-number-citation ref-id="{generate-id()}"/>
            </fo:block>
          </xsl:for-each>
          <xsl:apply-templates select="$parts" mode="part"/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="*" mode="bookmark">
    <fo:bookmark internal-destination="{generate-id()}">
      <fo:bookmark-title><xsl:value-of select="@name"/></fo:bookmark-title>
      <xsl:apply-templates select="system|board|chip|block|section|reg" mode="bookmark"/>
    </fo:bookmark>
  </xsl:template>

  <xsl:template match="*" mode="part">
    <fo:block id="{generate-id()}" font-size="13pt" font-weight="bold" space-before="8mm" space-after="2mm"
              keep-with-next="always" break-before="{if (self::block) then 'page' else 'auto'}">
      <xsl:value-of select="local-name(), @name"/>
    </fo:block>
    <fo:block font-family="Courier">
      <xsl:value-of select="@address, '-', @endaddress"/>
      <xsl:if test="d:count(.) gt 1"><xsl:value-of select="concat(' (', d:count(.), ' x ', @size, ' bytes)')"/></xsl:if>
    </fo:block>
    <fo:block space-after="3mm"><xsl:value-of select="d:text(.)"/></fo:block>
    <xsl:if test="reg">
      <xsl:call-template name="table">
        <xsl:with-param name="head" select="'Register', 'Address', 'Offset', 'Width', 'Reset', 'Description'"/>
        <xsl:with-param name="widths" select="3, 2, 2, 1, 2, 6"/>
        <xsl:with-param name="rows" as="element()*">
          <xsl:for-each select="reg">
            <row>
              <c><xsl:value-of select="@name, if (d:count(.) gt 1) then concat('[', d:count(.), ']') else ()" separator=""/></c>
              <c><xsl:value-of select="@address"/></c><c><xsl:value-of select="d:hex(d:offset(.))"/></c>
              <c><xsl:value-of select="@width"/></c><c><xsl:value-of select="@reset"/></c><c><xsl:value-of select="d:text(.)"/></c>
            </row>
          </xsl:for-each>
        </xsl:with-param>
      </xsl:call-template>
    </xsl:if>
    <xsl:apply-templates select="reg" mode="reg"/>
  </xsl:template>

  <xsl:template match="reg" mode="reg">
    <fo:block id="{generate-id()}" font-size="10pt" font-weight="bold" space-before="4mm" keep-with-next="always">
      <xsl:value-of select="concat(../@name, '.', @name, '   ', @address)"/>
    </fo:block>
    <fo:block keep-with-next="always"><xsl:value-of select="d:text(.)"/></fo:block>
    <xsl:call-template name="table">
      <xsl:with-param name="head" select="'Bits', 'Field', 'SW', 'HW', 'Reset', 'Description'"/>
      <xsl:with-param name="widths" select="2, 3, 1.5, 1.5, 2, 6"/>
      <xsl:with-param name="rows" as="element()*">
        <xsl:for-each select="field">
          <xsl:sort select="xs:integer(@msb)" order="descending"/>
          <row>
            <c><xsl:value-of select="d:bits(.)"/></c><c><xsl:value-of select="@name"/></c>
            <c><xsl:value-of select="@sw_access"/></c><c><xsl:value-of select="@hw_access"/></c>
            <c><xsl:value-of select="@reset"/></c><c><xsl:value-of select="d:text(.)"/></c>
          </row>
        </xsl:for-each>
      </xsl:with-param>
    </xsl:call-template>
  </xsl:template>

  <xsl:template name="table">
    <xsl:param name="head" as="xs:string*"/>
    <xsl:param name="widths" as="xs:decimal*"/>
    <xsl:param name="rows" as="element()*"/>
    <fo:table table-layout="fixed" width="100%" space-before="1mm" space-after="2mm">
      <xsl:for-each select="$widths">
        <fo:table-column column-width="proportional-column-width({.})"/>
      </xsl:for-each>
      <fo:table-header background-color="#E0E0E0" font-weight="bold">
        <fo:table-row>
          <xsl:for-each select="$head">
            <fo:table-cell xsl:use-attribute-sets="cell"><fo:block><xsl:value-of select="."/></fo:block></fo:table-cell>
          </xsl:for-each>
        </fo:table-row>
      </fo:table-header>
      <fo:table-body>
        <xsl:if test="empty($rows)">
          <fo:table-row><fo:table-cell number-columns-spanned="{count($head)}"><fo:block/></fo:table-cell></fo:table-row>
        </xsl:if>
        <xsl:for-each select="$rows">
          <fo:table-row keep-together.within-page="always">
            <xsl:for-each select="c">
              <fo:table-cell xsl:use-attribute-sets="cell"><fo:block><xsl:value-of select="."/></fo:block></fo:table-cell>
            </xsl:for-each>
          </fo:table-row>
        </xsl:for-each>
      </fo:table-body>
    </fo:table>
  </xsl:template>
</xsl:stylesheet>
