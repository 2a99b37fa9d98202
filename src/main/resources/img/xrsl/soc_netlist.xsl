<?xml version="1.0" encoding="UTF-8"?>
<!--
  What the SoC netlists (soc_verilognetlist.xsl, soc_vhdlnetlist.xsl) and soc_assertion.xsl share:
  the ports of a component, and for a design its instances' port wires and the connections
  between them. A design's instance is read from the IP-XACT file of its component
  (vendorExtensions/ref/@ipxactpath, written by SOCExcelInterface from the referenced workbook).

  $wires     one <wire inst="" port="" name="inst_port" dir="in|out|inout" left="" right=""/>
             per port of each instance (left/right empty for a scalar)
  $conns     one <conn> per assignment: <to inst="" port="" left="" right=""/> and either
             <from .../> (the driving end) or <tie value="0|1"/>
               adHocConnection: the end on an output port drives the others (else the first end);
                                with tiedValue every end is tied
               interconnection: each logical port of the first bus interface's port maps joins
                                the physical ports the two interfaces map it to; an input takes
                                its value from the other side
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema"
                xmlns:spirit="http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009"
                xmlns:ix="java:ixdeza.IxdeZa" xmlns:s="urn:ids:soc">

  <xsl:variable name="top" select="/*"/>
  <xsl:variable name="name" select="$top/spirit:name"/>

  <!-- the component of an instance, when its IP-XACT file is there -->
  <xsl:function name="s:comp" as="element()?">
    <xsl:param name="inst" as="xs:string"/>
    <xsl:variable name="path" select="($top/spirit:componentInstances/spirit:componentInstance[spirit:instanceName = $inst]
                                       /spirit:vendorExtensions/ref/@ipxactpath)[1]"/>
    <xsl:sequence select="if ($path and doc-available($path)) then doc($path)/spirit:component else ()"/>
  </xsl:function>

  <!-- the module/entity name of an instance: its component's name, else the componentRef's -->
  <xsl:function name="s:module" as="xs:string">
    <xsl:param name="inst" as="element(spirit:componentInstance)"/>
    <xsl:sequence select="string((s:comp($inst/spirit:instanceName)/spirit:name, $inst/spirit:componentRef/@spirit:name)[1])"/>
  </xsl:function>

  <!-- in, out or inout, from an IP-XACT direction or input/output -->
  <xsl:function name="s:dir" as="xs:string">
    <xsl:param name="port" as="element()?"/>
    <xsl:variable name="d" select="lower-case(normalize-space($port/spirit:wire/spirit:direction))"/>
    <xsl:sequence select="if ($d = 'inout') then 'inout' else if (starts-with($d, 'out')) then 'out' else 'in'"/>
  </xsl:function>

  <!-- a parameter value as a decimal number when it is one (0x.., 8'hFF, ...), else as written -->
  <xsl:function name="s:value" as="xs:string">
    <xsl:param name="v" as="xs:string"/>
    <xsl:variable name="n" select="if (normalize-space($v) = '') then '' else ix:convertToIDSNumericType($v)"/>
    <xsl:sequence select="if ($n != '') then $n else $v"/>
  </xsl:function>

  <!-- bits of a vector when left and right are numbers, else empty -->
  <xsl:function name="s:width" as="xs:string">
    <xsl:param name="left"/>
    <xsl:param name="right"/>
    <xsl:sequence select="if ($left castable as xs:integer and $right castable as xs:integer)
                          then string(abs(xs:integer($left) - xs:integer($right)) + 1) else ''"/>
  </xsl:function>

  <xsl:variable name="wires">
    <xsl:for-each select="$top/spirit:componentInstances/spirit:componentInstance">
      <xsl:variable name="inst" select="string(spirit:instanceName)"/>
      <xsl:for-each select="s:comp($inst)/spirit:model/spirit:ports/spirit:port">
        <wire inst="{$inst}" port="{spirit:name}" name="{$inst}_{spirit:name}" dir="{s:dir(.)}"
              left="{spirit:wire/spirit:vector/spirit:left}" right="{spirit:wire/spirit:vector/spirit:right}"/>
      </xsl:for-each>
    </xsl:for-each>
  </xsl:variable>

  <xsl:function name="s:wire" as="element()?">
    <xsl:param name="inst"/>
    <xsl:param name="port"/>
    <xsl:sequence select="$wires/wire[@inst = $inst and @port = $port]"/>
  </xsl:function>

  <xsl:variable name="conns">
    <xsl:for-each select="$top/spirit:adHocConnections/spirit:adHocConnection">
      <xsl:variable name="ends" as="element()*">
        <xsl:for-each select="spirit:internalPortReference[@spirit:componentRef != '']">
          <end inst="{@spirit:componentRef}" port="{@spirit:portRef}" left="{spirit:partSelect/spirit:range/spirit:left}"
               right="{spirit:partSelect/spirit:range/spirit:right}"/>
        </xsl:for-each>
      </xsl:variable>
      <xsl:variable name="driver" select="($ends[s:wire(@inst, @port)/@dir = 'out'], $ends)[1]"/>
      <xsl:variable name="tie" select="normalize-space(spirit:tiedValue)"/>
      <xsl:for-each select="if ($tie != '') then $ends else $ends except $driver">
        <conn>
          <to><xsl:copy-of select="@*"/></to>
          <xsl:choose>
            <xsl:when test="$tie != ''"><tie value="{$tie}"/></xsl:when>
            <xsl:otherwise><from><xsl:copy-of select="$driver/@*"/></from></xsl:otherwise>
          </xsl:choose>
        </conn>
      </xsl:for-each>
    </xsl:for-each>
    <xsl:for-each select="$top/spirit:interconnections/spirit:interconnection[count(spirit:activeInterface) = 2]">
      <xsl:variable name="a" select="spirit:activeInterface[1]"/>
      <xsl:variable name="b" select="spirit:activeInterface[2]"/>
      <xsl:variable name="mapsB" select="s:comp($b/@spirit:componentRef)/spirit:busInterfaces/spirit:busInterface
                                         [spirit:name = $b/@spirit:busRef]/spirit:portMaps/spirit:portMap"/>
      <xsl:for-each select="s:comp($a/@spirit:componentRef)/spirit:busInterfaces/spirit:busInterface
                            [spirit:name = $a/@spirit:busRef]/spirit:portMaps/spirit:portMap">
        <xsl:variable name="pa" select="string(spirit:physicalPort/spirit:name)"/>
        <xsl:variable name="pb" select="string($mapsB[spirit:logicalPort/spirit:name = current()/spirit:logicalPort/spirit:name]
                                               [1]/spirit:physicalPort/spirit:name)"/>
        <xsl:if test="$pb != ''">
          <xsl:variable name="endA"><end inst="{$a/@spirit:componentRef}" port="{$pa}" left="" right=""/></xsl:variable>
          <xsl:variable name="endB"><end inst="{$b/@spirit:componentRef}" port="{$pb}" left="" right=""/></xsl:variable>
          <xsl:variable name="aTakes" select="s:wire($a/@spirit:componentRef, $pa)/@dir = 'in'
                                              and s:wire($b/@spirit:componentRef, $pb)/@dir != 'in'"/>
          <conn>
            <to><xsl:copy-of select="(if ($aTakes) then $endA else $endB)/end/@*"/></to>
            <from><xsl:copy-of select="(if ($aTakes) then $endB else $endA)/end/@*"/></from>
          </conn>
        </xsl:if>
      </xsl:for-each>
    </xsl:for-each>
  </xsl:variable>
</xsl:stylesheet>
